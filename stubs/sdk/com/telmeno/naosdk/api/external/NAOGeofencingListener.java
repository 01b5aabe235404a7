// Stand-in for the NAO positioning SDK: geofence alert listener.
package com.telmeno.naosdk.api.external;

public interface NAOGeofencingListener extends NAOErrorListener {
    void onFireNaoAlert(NaoAlert alert);
}
