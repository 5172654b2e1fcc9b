import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the window, through AlphaShape3 as it joins its parts; needs a display (Xvfb).
 */
public class AlphaShape3Test {

	private AlphaShape3 win;

	/**
	 * Loads MouseEvent before any window opens: loading it on the event thread while the X
	 * thread reports the mouse entering a window deadlocks the toolkit.
	 */
	@BeforeClass
	public static void loadMouseEvent() throws Exception {
		Class.forName(MouseEvent.class.getName());
	}

	@After
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> win.dispose());
	}

	@Test
	public void startOpensTheWindow() throws Exception {
		AlphaShape3.main(new String[0]);
		for (Frame f : Frame.getFrames()) {
			if (f instanceof AlphaShape3 && f.isDisplayable()) win = (AlphaShape3) f;
		}
		assertTrue(win.isVisible());
		assertEquals("Alpha Shape", win.getTitle());
		assertEquals(WindowConstants.EXIT_ON_CLOSE, win.getDefaultCloseOperation());
		assertTrue(panel().getMouseListeners().length > 0);
		assertEquals("0", find(JTextField.class).getText());
		assertEquals("Compute", find(JButton.class).getText());
		assertEquals(100, find(JSlider.class).getValue());
	}

	@Test
	public void leftClickAddsAPoint() throws Exception {
		open();
		press(50, 60, MouseEvent.BUTTON1);
		press(80, 60, MouseEvent.BUTTON3);
		assertEquals(1, panel().pointsNo);
		assertEquals("1", find(JTextField.class).getText());
		BufferedImage img = paint();
		assertTrue(shows(img, 50, 60, Color.red));
		assertFalse(shows(img, 80, 60, Color.red));
	}

	@Test
	public void computeDrawsTheShapeOfAnObtuseTriangle() throws Exception {
		compute();
		AlphaShapeTest3 p = panel();
		double[] alphas = p.alphas;
		// the short edges are not attached: half their length, 129.24/2; the long edge is
		// attached, so it enters with the triangle, whose circumradius is 240*129.24^2/(4*5760)
		assertEquals(3, alphas.length);
		assertEquals(64.62, alphas[0], 0.2);
		assertEquals(64.62, alphas[1], 0.2);
		assertEquals(174.0, alphas[2], 1.5);
		// the fullest interval holds the two short edges: 100*2/3
		assertEquals(67, find(JSlider.class).getValue());
		assertEquals(alphas[1], p.alpha, 0);
		BufferedImage img = paint();
		assertTrue(shows(img, 80, 96, Color.blue));
		assertFalse(shows(img, 140, 120, Color.blue));
		// without a new point, Compute does nothing
		SwingUtilities.invokeAndWait(() -> find(JButton.class).doClick());
		assertSame(alphas, p.alphas);
	}

	@Test
	public void sliderSetsAlphaOnlyAfterCompute() throws Exception {
		open();
		JSlider js = find(JSlider.class);
		SwingUtilities.invokeAndWait(() -> js.setValue(50));
		assertEquals(Double.MAX_VALUE, panel().alpha, 0);
		// no points give no alpha value: Compute sets alpha to 0, and the slider leaves it
		SwingUtilities.invokeAndWait(() -> find(JButton.class).doClick());
		SwingUtilities.invokeAndWait(() -> js.setValue(0));
		assertEquals(0, panel().alphas.length);
		assertEquals(0, panel().alpha, 0);
		compute();
		AlphaShapeTest3 p = panel();
		SwingUtilities.invokeAndWait(() -> js.setValue(100));
		assertEquals(p.alphas[2], p.alpha, 0);
		SwingUtilities.invokeAndWait(() -> js.setValue(0));
		assertEquals(p.alphas[0], p.alpha, 0);
		press(200, 200, MouseEvent.BUTTON1);
		assertFalse(p.ready2);
		assertEquals(100, js.getValue());
	}

	/** Opens the window, if not yet, adds an obtuse triangle and presses Compute. */
	private void compute() throws Exception {
		if (win == null) open();
		press(20, 120, MouseEvent.BUTTON1);
		press(260, 120, MouseEvent.BUTTON1);
		press(140, 72, MouseEvent.BUTTON1);
		SwingUtilities.invokeAndWait(() -> find(JButton.class).doClick());
	}

	private void open() throws Exception {
		SwingUtilities.invokeAndWait(() -> win = new AlphaShape3());
	}

	private AlphaShapeTest3 panel() {
		return find(AlphaShapeTest3.class);
	}

	/** Presses a mouse button on the panel. */
	private void press(int x, int y, int button) throws Exception {
		SwingUtilities.invokeAndWait(() -> panel().dispatchEvent(
				new MouseEvent(panel(), MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, button)));
	}

	private BufferedImage paint() throws Exception {
		AlphaShapeTest3 p = panel();
		BufferedImage img = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> p.paint(img.getGraphics()));
		return img;
	}

	/** Tells whether a pixel next to x, y has the colour c. */
	static boolean shows(BufferedImage img, int x, int y, Color c) {
		for (int i = x - 1; i <= x + 1; i++) {
			for (int j = y - 1; j <= y + 1; j++) {
				if (img.getRGB(i, j) == c.getRGB()) return true;
			}
		}
		return false;
	}

	private <T> T find(Class<T> type) {
		return find(win.getContentPane(), type);
	}

	private static <T> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) return type.cast(k);
			T t = (k instanceof Container)? find((Container) k, type) : null;
			if (t != null) return t;
		}
		return null;
	}
}
