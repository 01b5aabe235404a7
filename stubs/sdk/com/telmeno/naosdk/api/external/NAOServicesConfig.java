// Stand-in for the NAO positioning SDK: its configuration.
package com.telmeno.naosdk.api.external;

public class NAOServicesConfig {
    /**
     * A fixed string, not the SDK's version number.
     */
    public static String getSoftwareVersion() {
        return "stand-in";
    }
}
