// Stand-in for the NAO positioning SDK: sensor requirement listener.
package com.telmeno.naosdk.api.external;

public interface NAOSensorsListener {
    void requiresBLEOn();

    void requiresCompassCalibration();

    void requiresLocationOn();

    void requiresWifiOn();
}
