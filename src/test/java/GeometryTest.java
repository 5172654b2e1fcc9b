import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

/**
 * The rules that the jobs rest on: the Delone triangulation, the in-circle test, the alpha
 * values of an edge and the circle through three points.
 */
public class GeometryTest {

	@Test
	public void triangulationOfRandomPointsIsDelone() throws Exception {
		AlphaShapeTest3 panel = panel(50);
		Random random = new Random(7);
		for (int i = 0; i < 40; i++) {
			panel.points[i] = new SBPoint(random.nextInt(600), random.nextInt(400), i);
		}
		panel.pointsNo = 40;
		panel.computeDeloneTriangulation();
		for (int i = 0; i < 40; i++) assertEquals(i, panel.points[i].index);
		assertDelone(panel);
	}

	@Test
	public void pointOnASideSplitsBothTriangles() throws Exception {
		AlphaShapeTest3 panel = panel(10);
		SBPoint a = new SBPoint(100, 100, 0), b = new SBPoint(300, 100, 1), c = new SBPoint(200, 300, 2);
		panel.points[0] = a;
		panel.points[1] = b;
		panel.points[2] = c;
		panel.pointsNo = 3;
		panel.computeDeloneTriangulation();
		// take the jitter back, so that d lies exactly on the side ab
		a.x = 100; a.y = 100; b.x = 300; b.y = 100; c.x = 200; c.y = 300;
		SBPoint d = new SBPoint(200, 100, 6);
		panel.points[6] = d;
		panel.updateDeloneTriangulation(6);
		boolean corner = false;
		for (SBTriangle t : assertDelone(panel)) {
			corner |= t.s1.p1 == d || t.s1.p2 == d || t.getPoint(t.s1) == d;
		}
		assertTrue(corner);
	}

	@Test
	public void isIllegalWhenThePointIsInsideTheCircumcircle() {
		// the circumcircle of (0,0), (10,0), (5,5) has the centre (5,0) and the radius 5
		SBSegment ab = new SBSegment(new SBPoint(0, 0, 0), new SBPoint(10, 0, 1));
		SBTriangle t = triangle(ab, new SBPoint(5, 5, 2));
		assertEquals(1, ab.isIllegal(4, new SBPoint(5, -4, 3), t));
		assertEquals(0, ab.isIllegal(4, new SBPoint(5, -6, 3), t));
		assertEquals(0, ab.isIllegal(4, new SBPoint(5, -4, 3), null));
		// a side of the outer triangle is always legal
		assertEquals(0, ab.isIllegal(0, new SBPoint(5, -4, 3), t));
	}

	@Test
	public void alphaValuesOfAttachedAndUnattachedEdges() {
		SBSegment ab = new SBSegment(new SBPoint(0, 0, 0), new SBPoint(10, 0, 1));
		// circumradius 10.625; its third corner lies outside the circle over ab
		SBTriangle below = triangle(ab, new SBPoint(5, -20, 2));
		// circumradius 7.25, (5,2) lies inside the circle over ab: attached
		ab.t1 = triangle(ab, new SBPoint(5, 2, 3));
		ab.t2 = below;
		ab.computeAlphaValue();
		assertEquals(7.25, ab.aMin, 1e-9);
		assertEquals(10.625, ab.aMax, 1e-9);
		// circumradius 6.25, (5,10) lies outside: unattached, half the length of ab
		ab.t1 = triangle(ab, new SBPoint(5, 10, 3));
		ab.computeAlphaValue();
		assertEquals(5, ab.aMin, 1e-9);
		assertEquals(10.625, ab.aMax, 1e-9);
	}

	@Test
	public void drawCircleThroughThreePoints() {
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.red);
		AlphaShapeTest3 panel = new AlphaShapeTest3();
		panel.drawCircle(g, new SBPoint(50, 100, 0), new SBPoint(150, 100, 1), new SBPoint(100, 150, 2));
		// centre (100,100), radius 50
		assertTrue(AlphaShape3Test.shows(img, 100, 50, Color.red));
		assertFalse(AlphaShape3Test.shows(img, 100, 100, Color.red));
		img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		g = img.getGraphics();
		g.setColor(Color.red);
		panel.drawCircle(g, new SBPoint(50, 50, 0), new SBPoint(100, 100, 1), new SBPoint(150, 150, 2));
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) assertNotEquals(Color.red.getRGB(), img.getRGB(x, y));
		}
	}

	private static AlphaShapeTest3 panel(int slots) {
		AlphaShapeTest3 panel = new AlphaShapeTest3();
		panel.setSize(600, 400);
		panel.points = new SBPoint[slots];
		return panel;
	}

	/** Builds a triangle on the side e with the third corner c and computes its circumradius. */
	private static SBTriangle triangle(SBSegment e, SBPoint c) {
		SBTriangle t = new SBTriangle(e, new SBSegment(e.p2, c), new SBSegment(c, e.p1));
		t.computeRadius();
		return t;
	}

	/**
	 * Checks that no triangle of the history is flat, that the current ones are 2n-5 for n
	 * points, that their sides name them, and that no point lies strictly inside their
	 * circumcircles; returns them.
	 */
	private static List<SBTriangle> assertDelone(AlphaShapeTest3 panel) throws Exception {
		Field f = AlphaShapeTest3.class.getDeclaredField("T");
		f.setAccessible(true);
		List<SBTriangle> current = new ArrayList<SBTriangle>();
		Set<SBTriangle> seen = new HashSet<SBTriangle>();
		List<SBTriangle> todo = new ArrayList<SBTriangle>();
		todo.add((SBTriangle) f.get(panel));
		while (!todo.isEmpty()) {
			SBTriangle t = todo.remove(todo.size() - 1);
			if (t == null || !seen.add(t)) continue;
			if (t.t1 == null) current.add(t);
			todo.add(t.t1);
			todo.add(t.t2);
			todo.add(t.t3);
		}
		List<SBPoint> points = new ArrayList<SBPoint>();
		for (SBPoint p : panel.points) {
			if (p != null) points.add(p);
		}
		assertEquals(2*points.size() - 5, current.size());
		for (SBTriangle t : seen) {
			SBPoint a = t.s1.p1, b = t.s1.p2, c = t.getPoint(t.s1);
			double d = 2*(a.x*(b.y - c.y) + b.x*(c.y - a.y) + c.x*(a.y - b.y));
			assertNotEquals(0, d, 0);
			if (t.t1 != null) continue;
			for (SBSegment s : new SBSegment[] {t.s1, t.s2, t.s3}) {
				assertTrue(s.t1 == t || s.t2 == t);
			}
			double a2 = a.x*a.x + a.y*a.y, b2 = b.x*b.x + b.y*b.y, c2 = c.x*c.x + c.y*c.y;
			double ux = (a2*(b.y - c.y) + b2*(c.y - a.y) + c2*(a.y - b.y))/d;
			double uy = (a2*(c.x - b.x) + b2*(a.x - c.x) + c2*(b.x - a.x))/d;
			double r2 = (a.x - ux)*(a.x - ux) + (a.y - uy)*(a.y - uy);
			for (SBPoint p : points) {
				assertFalse((p.x - ux)*(p.x - ux) + (p.y - uy)*(p.y - uy) < r2*(1 - 1e-9));
			}
		}
		return current;
	}
}
