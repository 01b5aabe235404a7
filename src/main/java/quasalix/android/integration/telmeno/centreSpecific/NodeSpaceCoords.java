/*
 * Result of CentreTransforms.toNodeSpace: the x and y after the matrix and level-local steps, plus
 * the ID of the level matched by altitude.
 */
package quasalix.android.integration.telmeno.centreSpecific;

public class NodeSpaceCoords {

	private double x;
	private double y;
	private String levelID;
	
	public NodeSpaceCoords(double x, double y, String levelID) {
		super();
		this.x = x;
		this.y = y;
		this.levelID = levelID;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public String getLevelID() {
		return levelID;
	}

	@Override
	public String toString() {
		return "NodeSpaceCoords[x=" + x + " y=" + y + " lID=" + levelID + "]";
	}
}
