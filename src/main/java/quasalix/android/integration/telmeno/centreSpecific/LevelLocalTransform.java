/*
 * Holds one level's scale, offset and rotation values, fixed at construction since nothing
 * reassigns them. The getters return the x and y scale and offset.
 */
package quasalix.android.integration.telmeno.centreSpecific;

public class LevelLocalTransform {

	private double scaleX;
	private double scaleY;
	private double offsetX;
	private double offsetY;
	private double rotation;

	public LevelLocalTransform(double scaleX, double scaleY, double offsetX, double offsetY,
		double rotation) {

		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.rotation = rotation;
	}

	public double getScaleX() {
		return scaleX;
	}

	public double getScaleY() {
		return scaleY;
	}

	public double getOffsetX() {
		return offsetX;
	}

	public double getOffsetY() {
		return offsetY;
	}
}
