/*
 * Holds the parameters of one GATT operation: the device, service and characteristic UUIDs, a byte
 * value and the operation type, each set once in the constructor and exposed by a getter.
 */
package com.telmeno.naosdk.gatt;

public final class GattAction {

    /**
     * Package-private and final, so classes in this package can read the fields directly as well
     * as through the getters.
     */
    final String deviceId;
    final String serviceUUID;
    final String characteristicUUID;
    /**
     * The array reference is stored and returned as given, so a caller's later changes to it show
     * through getValue.
     */
    final byte[] value;
    final TGATTACTION type;

    public GattAction(String deviceId, String serviceUUID, String characteristicUUID, byte[] value, TGATTACTION type) {
        this.deviceId = deviceId;
        this.serviceUUID = serviceUUID;
        this.characteristicUUID = characteristicUUID;
        this.value = value;
        this.type = type;
    }

    public String getCharacteristicUUID() {
        return characteristicUUID;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getServiceUUID() {
        return serviceUUID;
    }

    public TGATTACTION getType() {
        return type;
    }

    public byte[] getValue() {
        return value;
    }

    @Override
    public String toString() {
        // value is concatenated as an array, so the text shows its type and identity hash rather
        // than its bytes.
        return "GattAction{" +
                "deviceId=" + deviceId +
                ",serviceUUID=" + serviceUUID +
                ",characteristicUUID=" + characteristicUUID +
                ",value=" + value +
                ",type=" + type +
                "}";
    }
}
