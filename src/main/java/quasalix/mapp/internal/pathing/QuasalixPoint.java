/*
 * Plain holder without equals or hashCode, so two points with equal values are equal only when
 * they are the same object.
 */
package quasalix.mapp.internal.pathing;

/**
 * An immutable x/y pair in node (map pixel) space: the API-side copy of a node graph point.
 */
public class QuasalixPoint {

	private final double mX;
	private final double mY;

	public QuasalixPoint(double aX, double aY) {
		mX = aX;
		mY = aY;
	}

	public double getX() {
		return mX;
	}

	public double getY() {
		return mY;
	}

	@Override
	public String toString() {
		return "(" + mX + "," + mY + ")";
	}
}
