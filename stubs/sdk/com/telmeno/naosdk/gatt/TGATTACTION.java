// Stand-in for the NAO positioning SDK: GATT operation kinds used by GattAction.
package com.telmeno.naosdk.gatt;

public enum TGATTACTION {
    READ, WRITE
}
