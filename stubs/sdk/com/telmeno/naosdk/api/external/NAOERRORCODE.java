// Stand-in for the NAO positioning SDK: error codes (the stand-in raises none).
package com.telmeno.naosdk.api.external;

public enum NAOERRORCODE {
}
