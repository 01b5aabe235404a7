/*
 * Callback contract that receives location updates, a request to show heading calibration, two off
 * notices and integer status changes.
 */
package com.quasalix.positioning.telmeno;

import android.location.Location;

public interface INaoLocationProvider {

	void onLocationChanged(Location location);

	void onDisplayHeadingCalibration();

	void onLocOsOff();

	void onGpsOff();

	void onStatusChanged(int status);

}
