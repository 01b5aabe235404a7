// Stand-in for the NAO positioning SDK: geofence alert rule kinds.
package com.telmeno.naosdk.api.external;

public enum TALERTRULE {
    ENTERGEOFENCERULE, EXITGEOFENCERULE, ISINSIDEGEOFENCERULE
}
