/**
 * A point of the plane; index is its slot in the panel's points and the visited mark it leaves.
 */
public class SBPoint {

	public double x;
	public double y;
	public int index;

	public SBPoint(double x, double y, int index) {
		this.x = x;
		this.y = y;
		this.index = index;
	}
}
