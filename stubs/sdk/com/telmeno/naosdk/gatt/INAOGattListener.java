// Stand-in for the NAO positioning SDK: GATT event listener used by GattManager.
package com.telmeno.naosdk.gatt;

public interface INAOGattListener {
    void onReadAttribute(String address, String characteristicUuid, byte[] value);

    void onWriteAttribute(String address, String characteristicUuid);

    void onDisconnected(String address);

    void onConnected(String address);
}
