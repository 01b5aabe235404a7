/*
 * Receives the string key of a clicked map marker.
 */
package quasalix.mapp.api.interfaces;

public interface IMarkerClickCallback
{
	void markerClicked(String markerKey);
}
