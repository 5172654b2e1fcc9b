/**
 * A triangle of the Delone triangulation and a node of its history: a triangle without
 * children t1..t3 is current, a split or flipped one keeps its sides and gets children.
 */
public class SBTriangle {

	public SBSegment s1;
	public SBSegment s2;
	public SBSegment s3;
	public SBTriangle t1;
	public SBTriangle t2;
	public SBTriangle t3;
	// visited mark, no point has this index yet
	public int index = -1;
	// circumradius, only computed for triangles of clicked points
	public double radius = Double.MAX_VALUE;

	public SBTriangle(SBSegment s1, SBSegment s2, SBSegment s3) {
		this.s1 = s1;
		this.s2 = s2;
		this.s3 = s3;
	}

	/**
	 * Tells whether p lies inside the triangle or on its border.
	 */
	public boolean contains(SBPoint p) {
		for (SBSegment s : new SBSegment[] {s1, s2, s3}) {
			if (side(s, p)*side(s, getPoint(s)) < 0) return false;
		}
		return true;
	}

	/**
	 * Returns the side that p lies on, or null.
	 */
	public SBSegment hasOnSide(SBPoint p) {
		for (SBSegment s : new SBSegment[] {s1, s2, s3}) {
			if (side(s, p) == 0) return s;
		}
		return null;
	}

	/**
	 * Splits the triangle into three children meeting at p.
	 */
	public void split3(SBPoint p) {
		SBSegment a = new SBSegment(p, s1.p1);
		SBSegment b = new SBSegment(p, s1.p2);
		SBSegment c = new SBSegment(p, getPoint(s1));
		t1 = new SBTriangle(s1, a, b);
		t2 = new SBTriangle(getSegment(s1, s1.p1), a, c);
		t3 = new SBTriangle(getSegment(s1, s1.p2), b, c);
		link(t1);
		link(t2);
		link(t3);
	}

	/**
	 * Splits the triangle and the one across its side e, if any, in two at p on e.
	 */
	public void split2(SBPoint p, SBSegment e) {
		SBTriangle other = (e.t1 == this)? e.t2 : e.t1;
		SBSegment a = new SBSegment(p, e.p1);
		SBSegment b = new SBSegment(p, e.p2);
		split2(p, e, a, b);
		if (other != null) other.split2(p, e, a, b);
	}

	private void split2(SBPoint p, SBSegment e, SBSegment a, SBSegment b) {
		SBSegment c = new SBSegment(p, getPoint(e));
		t1 = new SBTriangle(a, getSegment(e, e.p1), c);
		t2 = new SBTriangle(b, getSegment(e, e.p2), c);
		link(t1);
		link(t2);
	}

	/**
	 * Returns the side other than e that ends in p.
	 */
	public SBSegment getSegment(SBSegment e, SBPoint p) {
		for (SBSegment s : new SBSegment[] {s1, s2, s3}) {
			if (s != e && (s.p1 == p || s.p2 == p)) return s;
		}
		return null;
	}

	/**
	 * Returns the corner that is not on the side s.
	 */
	public SBPoint getPoint(SBSegment s) {
		SBSegment o = (s == s1)? s2 : s1;
		return (o.p1 == s.p1 || o.p1 == s.p2)? o.p2 : o.p1;
	}

	/**
	 * Replaces pipj, a side of this triangle (which holds pr) and of trianglePi, by the edge from
	 * pr to the far corner of trianglePi; both old triangles get the two new ones as children.
	 */
	public void flipEdge(SBPoint pr, SBSegment pipj, SBTriangle trianglePi) {
		SBSegment e = new SBSegment(pr, trianglePi.getPoint(pipj));
		t1 = new SBTriangle(getSegment(pipj, pipj.p1), trianglePi.getSegment(pipj, pipj.p1), e);
		t2 = new SBTriangle(getSegment(pipj, pipj.p2), trianglePi.getSegment(pipj, pipj.p2), e);
		trianglePi.t1 = t1;
		trianglePi.t2 = t2;
		link(t1);
		link(t2);
	}

	/**
	 * Computes the circumradius.
	 */
	public void computeRadius() {
		double a = Math.hypot(s1.p2.x - s1.p1.x, s1.p2.y - s1.p1.y);
		double b = Math.hypot(s2.p2.x - s2.p1.x, s2.p2.y - s2.p1.y);
		double c = Math.hypot(s3.p2.x - s3.p1.x, s3.p2.y - s3.p1.y);
		radius = a*b*c/(2*Math.abs(side(s1, getPoint(s1))));
	}

	/**
	 * Makes each side of the new triangle t name it in place of the split triangle, or in the
	 * first free slot of a new side.
	 */
	private static void link(SBTriangle t) {
		for (SBSegment s : new SBSegment[] {t.s1, t.s2, t.s3}) {
			if (s.t1 == null || s.t1.t1 != null) s.t1 = t;
			else s.t2 = t;
		}
	}

	/**
	 * Twice the signed area of s.p1, s.p2 and p; each segment gives the same value to both its
	 * triangles, so a point is never lost between them.
	 */
	static double side(SBSegment s, SBPoint p) {
		return (s.p2.x - s.p1.x)*(p.y - s.p1.y) - (s.p2.y - s.p1.y)*(p.x - s.p1.x);
	}
}
