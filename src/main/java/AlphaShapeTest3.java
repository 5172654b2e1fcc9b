import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JPanel;

/**
 * JPanel to create and display alpha shapes.
 */
public class AlphaShapeTest3 extends JPanel {

	public SBPoint[] points;
	public boolean ready = false;
	public boolean ready2 = false;
	private SBTriangle T;
	public int pointsNo;
	private ArrayList<SBTriangle> triangles = new ArrayList<SBTriangle>();
	private ArrayList<SBSegment> edges = new ArrayList<SBSegment>();
	public double[] alphas;
	public double alpha = Double.MAX_VALUE;

	public double maxAlpha = 0;
	public double minAlpha = Double.MAX_VALUE;

	public SBPoint fp1;
	public SBPoint fp2;
	public SBPoint fp3;


	/**
	 * Paints the JComponent.
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		setBackground(new Color(0xffffe0));
		// draw all the points
		if (pointsNo > 0) {
			g.setColor(Color.red);
			for (int i = 0; i < pointsNo; i++) {
				SBPoint p = points[i];
				g.fillRect( (int) Math.round(p.x) -1, (int) Math.round(p.y) -1, 3, 3);
			}

		}

		// draw the alpha shape segments
		if (ready2 && pointsNo > 0) {
			for (int i = 0; i < edges.size(); i++) {
				SBSegment s = edges.get(i);
				// Edges whose aMin and aMax are both at or below alpha are drawn gray. Edges whose
				// aMin alone is at or below alpha are drawn blue.
				if (s.aMin <= alpha) {
					// Adding 0.5 before truncating rounds the non-negative coordinates.
					int x1 = (int) (s.p1.x+0.5);
					int y1 = (int) (s.p1.y+0.5);
					int x2 = (int) (s.p2.x+0.5);
					int y2 = (int) (s.p2.y+0.5);
					if (s.aMax <= alpha) {
						g.setColor(Color.gray);
					}
					else {
						g.setColor(Color.blue);
					}
					g.drawLine(x1, y1, x2, y2);
				}

			}
		}

	}

	/**
	 * Draws the circle through three given points.
	 */
	public void drawCircle(Graphics g, SBPoint p1, SBPoint p2, SBPoint p3) {

		double m = p2.x*p2.x + p2.y*p2.y;
		double r1 = p1.x*p1.x + p1.y*p1.y;
		double r2 = p3.x*p3.x + p3.y*p3.y;
		double mdash = (r1 - m)/2.0;
		double k = (m - r2)/2.0;

		// M is zero for collinear points, which have no circumcircle, so nothing is drawn.
		double M = (p1.x - p2.x)*(p2.y - p3.y) - (p2.x - p3.x)*(p1.y - p2.y);
		if (Math.abs(M) < 1.0e-14) return;
		double cx = (mdash*(p2.y - p3.y) - k*(p1.y - p2.y))/M;
		double cy = ((p1.x - p2.x)*k - mdash*(p2.x - p3.x))/M;
		int X = (int) Math.round(cx);
		int Y = (int) Math.round(cy);
		int r  = (int) Math.round(Math.sqrt( (X - p1.x)*(X - p1.x) + (Y - p1.y)*(Y - p1.y) ));
		g.drawOval(X-r, Y-r, 2*r, 2*r);

	}

	/**
	 * Computes the Delone triangulation.
	 */
	public void computeDeloneTriangulation() {

		// randomize order of points
		for (int i = 0; i < pointsNo; i++) {
			// Offsets below 0.1 px make exact collinear or cocircular clicked points unlikely.
			points[i].x += Math.random()/10;
			points[i].y += Math.random()/10;
			// i2 lies in [i, pointsNo-1], which gives a uniform shuffle. Swapping the index values
			// keeps each point's index equal to its array slot.
			int i2 = i + (int) (Math.random()*(pointsNo-i));
			SBPoint swap = points[i];
			int a = swap.index;
			points[i] = points[i2];
			int b = points[i2].index;
			points[i2] = swap;
			points[i].index = a;
			points[i2].index = b;
		}

		// set up the Delone triangulation
		// by adding a huge triangle that contains all the points
		double m = Math.max(this.getWidth(), this.getHeight());
		// At 3*m, the outer triangle encloses every point in the panel. Its indices of pointsNo
		// and above let later code tell its vertices apart from clicked points.
		fp1 = new SBPoint(3*m, 0, pointsNo);
		fp2 = new SBPoint(0, 3*m, pointsNo+1);
		fp3 = new SBPoint(-3*m, -3*m, pointsNo+2);
		points[pointsNo] = fp1;
		points[pointsNo+1] = fp2;
		points[pointsNo+2] = fp3;
		SBSegment s1 = new SBSegment(fp1, fp2);
		SBSegment s2 = new SBSegment(fp1, fp3);
		SBSegment s3 = new SBSegment(fp2, fp3);
		T = new SBTriangle(s1, s2, s3);
		s1.t1 = T;
		s2.t1 = T;
		s3.t1 = T;
		s1.t2 = null;
		s2.t2 = null;
		s3.t2 = null;

		// update the Delone triangulation by adding one point at a time
		for (int i = 0; i < pointsNo; i++) updateDeloneTriangulation(i);

		// compute the alpha values for the edges of all the triangles
		triangles.clear();
		// computeRadii fills triangles, which computeAlphaValues reads, so this order is required.
		// Both lists are cleared so that a recomputation starts empty.
		computeRadii(T);
		edges.clear();
		computeAlphaValues();
		// Starting at the largest alpha shows every edge.
		alpha = maxAlpha;
		ready2 = true;
	}

	/**
	 * Adds one point to the Delone triangulation T.
	 */
	public void updateDeloneTriangulation(int index) {
		SBPoint p = points[index];
		System.out.println("adding point "+index);
		SBTriangle trianglePol = findTriangle(T, p);

		// The result is null when no current triangle contains p.
		if (trianglePol != null) {

			SBSegment e = trianglePol.hasOnSide(p);
			// in the general case:
			if (e == null) {
				// split trianglePol into three triangles
				trianglePol.split3(p);

				legalizeEdge(p, trianglePol.s1);
				legalizeEdge(p, trianglePol.s2);
				legalizeEdge(p, trianglePol.s3);
			}
			// in the special case that p lies on an existing edge:
			else {
				// split the triangles adjacent to e
				trianglePol.split2(p, e);
				// adjust adjacent triangles
				SBSegment s1adj = trianglePol.getSegment(e, e.p1);
				legalizeEdge(p, s1adj);
				SBSegment s2adj = trianglePol.getSegment(e, e.p2);
				legalizeEdge(p, s2adj);

				// the triangle on the other side of e, null if e is an external edge
				SBTriangle trianglePolAdjacent = (e.t1 == trianglePol)? e.t2 : e.t1;
				if (trianglePolAdjacent != null) {
					SBSegment s1adj2 = trianglePolAdjacent.getSegment(e, e.p1);
					legalizeEdge(p, s1adj2);
					SBSegment s2adj2 = trianglePolAdjacent.getSegment(e, e.p2);
					legalizeEdge(p, s2adj2);
				}
			}
		}

	}

	/**
	 * Returns the triangle stored in the tree of T that contains the point p.
	 */
	private SBTriangle findTriangle(SBTriangle T, SBPoint p) {
		if (T == null) return null;
		// Each inserted point has its own index, so a mark left by an earlier point never blocks
		// this search.
		if (T.index == p.index) return null; // already visited for this point
		// Triangles without children are the current triangulation. Children t1..t3 record how
		// older triangles were split.
		if (T.t1 == null) {
			if (T.contains(p)) {
				return T;
			}
			else {
				return null;
			}
		}
		// store point index in triangle to mark that is has been visited by the algorithm
		T.index = p.index;
		SBTriangle Q = findTriangle(T.t1,p);
		if (Q == null) Q = findTriangle(T.t2,p);
		if (Q == null) Q = findTriangle(T.t3,p);
		return Q;
	}

	/**
	 *  if INCIRCLE(pi, pj, pk, pl) then 
	 *      Replace pipj with pkpl, that is, insert pkpl and delete pipj; 
	 *      LegalizeEdge(pr, pkpl); 
	 *      LegalizeEdge(pr, plpi); 
	 */
	private void legalizeEdge(SBPoint pr, SBSegment pipj) {
		// trianglePl is the triangle on the side of pipj whose third vertex is pr.
		SBTriangle trianglePl = pipj.t1.getPoint(pipj) == pr? pipj.t1 : pipj.t2;
		SBTriangle trianglePi = pipj.t1 == trianglePl? pipj.t2 : pipj.t1;
		int incircle = pipj.isIllegal(pointsNo, pr, trianglePi);

		// An illegal edge (result 1) is flipped, then the two edges opposite pr are rechecked.
		if ( incircle == 1) {
			trianglePl.flipEdge(pr, pipj, trianglePi);

			SBSegment pkpl = trianglePi.getSegment(pipj, pipj.p1);
			SBSegment plpi = trianglePi.getSegment(pipj, pipj.p2);
			legalizeEdge(pr, pkpl);
			legalizeEdge(pr, plpi);
		}
	}

	/**
	 * Computes all related circle radii and stores them in Triangles.
	 */
	private void computeRadii(SBTriangle triangle) {
		if (triangle == null) return;
		// pointsNo works as a visited mark because findTriangle marks only with indices below
		// pointsNo.
		if (triangle.index == pointsNo) return;
		if (triangle.t1 == null) {
			// Triangles touching any outer vertex are left out.
			if (triangle.s1.p1.index < pointsNo && triangle.s1.p2.index < pointsNo && triangle.getPoint(triangle.s1).index < pointsNo)  {
				triangle.computeRadius();
				// mark the triangle as already processed
				triangle.index = pointsNo;
				triangles.add(triangle);
			}
		}
		else {
			computeRadii(triangle.t1);
			if (triangle.t2!= null) computeRadii(triangle.t2);
			if (triangle.t3!= null) computeRadii(triangle.t3);
			// technical: mark this triangle as already visited
			triangle.index = pointsNo;
		}
	}

	/**
	 * Computes and sort all alpha values for the edges of all related triangles.
	 */
	private void computeAlphaValues() {
		maxAlpha = 0;
		minAlpha = Double.MAX_VALUE;
		// iterate over all triangles related to the Delone triangulation
		for (int i = 0; i < triangles.size(); i++) {
			SBTriangle tr = triangles.get(i);
			processEdge(tr.s1);
			processEdge(tr.s2);
			processEdge(tr.s3);
		}
		alphas = new double[edges.size()];
		for (int i = 0; i < alphas.length; i++) {
			alphas[i] = edges.get(i).aMin;
		}
		// Only alphas is sorted. edges keeps its computation order.
		Arrays.sort(alphas);
	}

	/**
	 * Computes the alpha values for one edge.
	 */
	private void processEdge(SBSegment e) {
		// make sure each edge is used only once
		if (e.index != pointsNo) {
			e.computeAlphaValue();
			if (e.aMin > maxAlpha) {
				maxAlpha = e.aMin;
			}
			if (e.aMin < minAlpha) {
				minAlpha = e.aMin;
			}
			// mark the edge e
			e.index = pointsNo;
			// edges get output in the sequence as they get computed
			edges.add(e); 
		}
	}
}
