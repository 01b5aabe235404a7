/*
 * Converts geofence alert names to geofence alert types.
 */
package quasalix.mapp.internal.util;

import quasalix.mapp.api.positioning.GeofenceAlertType;

public class PositioningUtils {

	public static final String STR_DWELL = "dwell";
	public static final String STR_EXIT = "exit";
	public static final String STR_ENTER = "enter";

	private PositioningUtils() {
	}

	/**
	 * The match is exact and case-sensitive on the three names. Any other string returns null, and
	 * a null name throws NullPointerException.
	 */
	public static GeofenceAlertType alertFromString(final String alertName) {
		return alertName.equals(STR_ENTER) ? GeofenceAlertType.ONENTER
				: alertName.equals(STR_EXIT) ? GeofenceAlertType.ONEXIT
						: (alertName.equals(STR_DWELL)
								? GeofenceAlertType.ONDWELL : null);
	}
}
