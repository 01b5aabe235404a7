/*
 * Holds the six coefficients of the affine map from longitude/latitude to x/y that toNodeSpace
 * applies: x = lon*lonX + lat*latX + offsetX, and y = lon*lonY + lat*latY + offsetY. There are no
 * setters, so the values are fixed at construction.
 */
package quasalix.android.integration.telmeno.centreSpecific;

public class MatrixParams {
	
	private double lonX;
	private double latX;
	private double lonY;
	private double latY;
	private double offsetX;
	private double offsetY;
	
	/**
	 * The argument order is lonX, latX, lonY, latY, offsetX, offsetY. CentreTransforms passes the
	 * properties in exactly this order.
	 */
	public MatrixParams(double lonX, double latX, double lonY, double latY,
		double offsetX, double offsetY) {
		
		this.lonX = lonX;
		this.latX = latX;
		this.lonY = lonY;
		this.latY = latY;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public double getLonX() {
		return lonX;
	}

	public double getLatX() {
		return latX;
	}

	public double getLonY() {
		return lonY;
	}

	public double getLatY() {
		return latY;
	}

	public double getOffsetX() {
		return offsetX;
	}

	public double getOffsetY() {
		return offsetY;
	}
	
	@Override
	public String toString() {
		return "MatrixParams [lonX=" + lonX + ", latX=" + latX + ", lonY="
				+ lonY + ", latY=" + latY + ", offsetX=" + offsetX
				+ ", offsetY=" + offsetY + "]";
	}
}
