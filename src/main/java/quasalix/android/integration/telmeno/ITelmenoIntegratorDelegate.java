/*
 * Callbacks through which the integrator reports data sync results and geofence alerts to its
 * owner.
 */
package quasalix.android.integration.telmeno;

public interface ITelmenoIntegratorDelegate {
	public void onTelmenoDataSyncSuccess();
	public void onTelmenoDataSyncError(String errorCode, String message);
	public void onGeofenceAlert(String destInfoJSONObjPayload, QuasalixTelmenoIntegrator.NAO_GEOFENCE_RULE rule, String alertCustomContent);
}
