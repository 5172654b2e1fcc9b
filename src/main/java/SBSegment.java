/**
 * An edge of the triangulation with the triangles t1 and t2 on its two sides
 * (t2 stays null on the sides of the outer triangle) and its alpha values.
 */
public class SBSegment {

	public SBPoint p1;
	public SBPoint p2;
	public SBTriangle t1;
	public SBTriangle t2;
	public int index;
	public double aMin;
	public double aMax;

	public SBSegment(SBPoint p1, SBPoint p2) {
		this.p1 = p1;
		this.p2 = p2;
	}

	/**
	 * Returns 1 if pr lies strictly inside the circumcircle of trianglePi, else 0.
	 * Sides of the outer triangle and edges with no triangle across are legal.
	 */
	public int isIllegal(int pointsNo, SBPoint pr, SBTriangle trianglePi) {
		if (trianglePi == null || (p1.index >= pointsNo && p2.index >= pointsNo)) return 0;
		SBPoint c = trianglePi.getPoint(this);
		double ax = p1.x - pr.x, ay = p1.y - pr.y;
		double bx = p2.x - pr.x, by = p2.y - pr.y;
		double cx = c.x - pr.x, cy = c.y - pr.y;
		double det = (ax*ax + ay*ay)*(bx*cy - cx*by) + (bx*bx + by*by)*(cx*ay - ax*cy)
				+ (cx*cx + cy*cy)*(ax*by - bx*ay);
		return det*SBTriangle.side(this, c) > 0? 1 : 0;
	}

	/**
	 * Computes aMin, from which on the edge belongs to the alpha shape, and aMax, from which on
	 * both its triangles do.
	 */
	public void computeAlphaValue() {
		double r1 = t1.radius;
		double r2 = t2.radius;
		aMax = Math.max(r1, r2);
		// the edge is attached if a third corner lies inside the circle with the edge as diameter
		if (inDiameterCircle(t1.getPoint(this)) || inDiameterCircle(t2.getPoint(this))) {
			aMin = Math.min(r1, r2);
		}
		else {
			aMin = Math.hypot(p2.x - p1.x, p2.y - p1.y)/2;
		}
	}

	private boolean inDiameterCircle(SBPoint c) {
		return (p1.x - c.x)*(p2.x - c.x) + (p1.y - c.y)*(p2.y - c.y) < 0;
	}
}
