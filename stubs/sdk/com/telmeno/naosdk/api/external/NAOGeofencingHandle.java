// Stand-in for the NAO positioning SDK: the geofencing service handle. The stand-in has no geofence data,
// so it fires no alerts.
package com.telmeno.naosdk.api.external;

import android.content.Context;

public class NAOGeofencingHandle {
    private TPOWERMODE powerMode;
    private boolean running;

    /**
     * No argument is kept, so the listener never gets alerts, unlike in the NAO SDK.
     */
    public NAOGeofencingHandle(Context context, Class<?> serviceClass, String apiKey,
            NAOGeofencingListener listener, NAOSensorsListener sensorsListener) {
    }

    public void setPowerMode(TPOWERMODE powerMode) {
        this.powerMode = powerMode;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
