import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Main program to create interactive planar alpha shapes.
 * Click to add some points, then click "Compute" to 
 * compute the alpha shape. Use the slider to
 * change the parameter alpha.
 */
public class AlphaShape3 extends JFrame 
	implements ActionListener, MouseListener, ChangeListener
{

	public static void main(String[] args) {
		AlphaShape3 win = new AlphaShape3();
		win.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	}

	private JButton but1;
	private JTextField tf1;
	private AlphaShapeTest3 drawPanel;
	public JSlider js;

	public AlphaShape3() {

		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

		int width = d.width;
		int height = d.height;

		this.setSize(3*width/4,3*height/4);

		this.setLocation(width/8,height/8);
		this.setTitle("Alpha Shape");

		Container c = this.getContentPane();
		c.setLayout(new BorderLayout());
		
		drawPanel = new AlphaShapeTest3();
		drawPanel.setBackground(new Color(0xffffe0));
		// computeDeloneTriangulation stores three more points after the clicked ones, so the
		// number of clicks plus three must fit in these 1000 slots.
		drawPanel.points = new SBPoint[1000];
		drawPanel.addMouseListener(this);

		c.add(drawPanel, "Center");
		
		JPanel panel = new JPanel(new GridLayout(3, 1), false);
		panel.setBackground(new Color(0xcccc99));
		tf1 = new JTextField("0");
		but1 = new JButton("Compute");
		but1.addActionListener(this);
		panel.add(new JLabel("# of points", SwingConstants.CENTER));
		panel.add(tf1);
		panel.add(but1);
		
		js = new JSlider(JSlider.VERTICAL, 0, 100, 100);
		js.setBackground(new Color(0xcccc99));
		js.addChangeListener(this);
		JPanel panel2 = new JPanel(new BorderLayout(), false);
		panel2.setBackground(new Color(0xcccc99));

		panel2.add(panel, BorderLayout.NORTH);
		panel2.add(js, BorderLayout.CENTER);

		c.add(panel2, "East");

		this.setVisible(true);
	}
	
	
	@Override
	public void actionPerformed(ActionEvent ev) {
		// This runs only while no result is shown. Adding a point clears ready2, and only then can
		// Compute run again.
		if (ev.getSource() == but1 && !drawPanel.ready2) {
			drawPanel.computeDeloneTriangulation();
			
			// find the interval holding the most alpha values
			int n = 10;
			double markDelta = 0;
			int markIndex = 0;
			int j = 0;
			int m = drawPanel.alphas.length;
			// Fewer than three points give no alpha value, and so nothing to draw or to set.
			if (m == 0) return;
			// alphas is sorted ascending, so its last entry is the largest.
			double delta = drawPanel.alphas[m-1];
			// This splits [0, delta] into n equal intervals. Since alphas is sorted, j only moves
			// forward. markIndex ends up one past the last value of the fullest interval. For
			// example, with m=20, delta=50 and 8 values at or below 5, markIndex=8 and the slider
			// position is 40.
			for (int i = 1; i <= n; i++) {
				int counter = 0;
				while ( j < m && drawPanel.alphas[j] <= i*delta/n) {
					j++;
					counter++;
				}
				if (counter > markDelta) {
					markDelta = counter;
					markIndex = j;
				}
			}
			// reset the slider correspondingly
			double markSlider = 100.0 * markIndex / m;
			// The slider value is also capped at the slider's maximum, 100.
			js.setValue((int) Math.min(Math.round(markSlider), 100));
			// set parameter alpha according to slider value
			getAlpha();

			drawPanel.repaint();
		}
	}
	
	@Override
	public void stateChanged(ChangeEvent ev) {
		// Slider moves are ignored until a result exists, including the setValue call in
		// mousePressed.
		if (drawPanel.ready2) {
			// set parameter alpha according to slider value
			getAlpha();
			drawPanel.repaint();
		}
	}
	
	public void getAlpha() {
		if (drawPanel.alphas.length == 0) return;
		// This maps slider 0..100 onto an index into the sorted alphas. For example, length 40
		// gives index 19 at 50 and index 39 at 100. Math.max keeps slider 0 from giving -1.
		int index = (int) Math.max(js.getValue()/100.0*drawPanel.alphas.length-1 , 0) ;
		drawPanel.alpha = drawPanel.alphas[index];
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent ev) {
		if (ev.getButton() == MouseEvent.BUTTON1) {
			// ready2 must be cleared before setValue, so stateChanged does not read the alphas of
			// the old point set.
			drawPanel.ready2 = false;
			js.setValue(100);
			drawPanel.alpha = Double.MAX_VALUE;
			// The point's index equals its slot in points.
			SBPoint p = new SBPoint(ev.getX(), ev.getY(), drawPanel.pointsNo);
			drawPanel.points[drawPanel.pointsNo] = p;
			drawPanel.pointsNo++;
			tf1.setText(drawPanel.pointsNo+"");
			drawPanel.repaint();
		}
	}

	@Override
	public void mouseReleased(MouseEvent ev) {
	}

}
