// Stand-in for the NAO positioning SDK: one rule of a geofence alert.
package com.telmeno.naosdk.api.external;

public class NAOAlertRule {
    private final TALERTRULE type;

    public NAOAlertRule(TALERTRULE type) {
        this.type = type;
    }

    public TALERTRULE getType() {
        return type;
    }
}
