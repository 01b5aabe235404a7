package quasalix.mapp.api.positioning;

/**
 * Handled types of geofencing alert
 */
public enum GeofenceAlertType {
	/** triggered when the user first enters the geofenced region */
	ONENTER,
	/** triggered when the user first exits the geofenced region */
	ONEXIT,
	/** triggered when the user has been inside the geofenced region
	 * continuously for the threshold period */
	ONDWELL
}
