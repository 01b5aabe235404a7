/*
 * Exposes an object's external identifier as a plain string.
 */
package quasalix.mapp.api.base;

public interface IObjectWithExternalID {
	public String getExtID();
}
