// Stand-in for the NAO positioning SDK: power mode.
package com.telmeno.naosdk.api.external;

public enum TPOWERMODE {
    HIGH
}
