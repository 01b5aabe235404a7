// Stand-in for the NAO positioning SDK: fix status.
package com.telmeno.naosdk.api.external;

public enum TNAOFIXSTATUS {
    NAO_OUT_OF_SERVICE, NAO_TEMPORARY_UNAVAILABLE, NAO_FIX_AVAILABLE, NAO_FIX_UNAVAILABLE
}
