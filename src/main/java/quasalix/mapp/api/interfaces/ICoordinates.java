/*
 * Holds a two-dimensional point as a pair of double values.
 */
package quasalix.mapp.api.interfaces;

public interface ICoordinates {
	public double getX();
	public double getY();
}
