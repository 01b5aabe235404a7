package quasalix.mapp.api.interfaces;

/**
 * Registered through IQuasalixMobileAPI.registerGeofenceEventCallback; every event passes the
 * matching IGeofenceAlert.
 */
public interface IGeofenceEventCallback 
{
	/**
	 * Called whenever the device enters a geofenced zone
	 * @param geofence
	 */
	void OnGeofenceEnterZone(IGeofenceAlert geofence);
	/**
	 * Called whenever the device exits a geofenced zone
	 * @param geofence
	 */
	void OnGeofenceExitZone(IGeofenceAlert geofence);
	/**
	 * Called whenever the device dwells in a geofenced zone
	 * @param geofence
	 */
	void OnGeofenceDwellInZone(IGeofenceAlert geofence);
}
