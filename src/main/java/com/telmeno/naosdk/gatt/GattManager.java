/*
 * Manages BLE GATT connections to several devices at once, keyed by device address, and forwards
 * their events to a single INAOGattListener. connectDevice marks the address pending and starts a
 * connection with a fresh GattCallback. On STATE_CONNECTED the callback moves the address into the
 * connected map and starts service discovery, telling the listener onConnected only after
 * discovery succeeds. readAttribute and writeAttribute look up the gatt by address and send the
 * request, whose result arrives later through the callback; on STATE_DISCONNECTED the address
 * leaves both sets, the listener is told and the gatt is closed.
 */
package com.telmeno.naosdk.gatt;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * API 18 is the level at which these BLE GATT client classes were added.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class GattManager {

    private Context context;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * false makes connectGatt connect directly rather than wait for the device to become
     * available.
     */
    private static final boolean AUTO_CONNECT = false;

    /**
     * The callbacks call it directly, so it has to be set before any connection produces events.
     */
    private INAOGattListener gattListener=null;

    /**
     * Keyed by device address. A device is added only on STATE_CONNECTED and removed on
     * STATE_DISCONNECTED, so a pending connection is tracked separately in pendingAddresses.
     */
    private ConcurrentHashMap<String, BluetoothGatt> connectedGatts = new ConcurrentHashMap<>();

    /**
     * Addresses whose connectGatt has been issued but which have reached neither the connected nor
     * the disconnected state yet.
     */
    private final Set<String> pendingAddresses = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /**
     * Resolves the Bluetooth manager and adapter once, at construction.
     */
    public GattManager(Context context) {
        this.context = context;
        initialize();
    }

    /**
     * On failure it only logs, leaving the manager or the adapter null.
     */
    private void initialize() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(getClass().getSimpleName(),"Unable to initialize BluetoothManager.");
                return;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Log.e(getClass().getSimpleName(), "Unable to obtain a BluetoothAdapter.");
            return;
        }
    }

    /**
     * Order of checks: already connected first, then the pending set, where a false add means a
     * connection is already underway. The add is atomic on the concurrent set, so two threads
     * cannot both call connectGatt for one address.
     */
    public void connectDevice(String address) {
        if(connectedGatts.containsKey(address)){
            Log.e(getClass().getSimpleName(), address + "already connected !");
            return;
        }
        // getRemoteDevice throws for a malformed address, before the address is marked pending.
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (!pendingAddresses.add(address)) {
            Log.e(getClass().getSimpleName(), address + " connection already pending !");
            return;
        }
        // A null return means the connection was not started and no callback will come, so the
        // pending mark is undone to allow another attempt.
        if (device.connectGatt(context.getApplicationContext(), AUTO_CONNECT, new GattCallback()) == null) {
            pendingAddresses.remove(address);
        }
    }

    /**
     * Only requests the disconnect; the map entry is removed and the gatt closed later, on
     * STATE_DISCONNECTED. An address that is still pending is not in the map, so it is reported as
     * having no connection.
     */
    public void disconnectDevice(String address) {
        BluetoothGatt gat = connectedGatts.get(address);
        if (gat == null) {
            Log.e(getClass().getSimpleName(), "No connection available for " + address);
            return;
        }
        gat.disconnect();
    }

    public void readAttribute(String deviceId, String serviceUUID, String characteristicUUID) {
        BluetoothGatt gatt = connectedGatts.get(deviceId);
        if (gatt == null) {
            Log.e(getClass().getSimpleName(), "No connection available for " + deviceId);
            return;
        }
        // Service and characteristic come from what discovery found; the value arrives later in
        // onCharacteristicRead.
        BluetoothGattCharacteristic characteristic = gatt.getService(UUID.fromString(serviceUUID)).getCharacteristic(UUID.fromString(characteristicUUID));
        gatt.readCharacteristic(characteristic);
    }

    public void setNaoGattListener(INAOGattListener callback) {
        this.gattListener = callback;
    }

    public void writeAttribute(String deviceId, String serviceUUID, String characteristicUUID, byte[] value) {
        BluetoothGatt gatt = connectedGatts.get(deviceId);
        if (gatt == null) {
            Log.e(getClass().getSimpleName(), "No connection available for " + deviceId);
            return;
        }
        BluetoothGattCharacteristic characteristic = gatt.getService(UUID.fromString(serviceUUID)).getCharacteristic(UUID.fromString(characteristicUUID));
        // The value is set on the characteristic object, then written; completion arrives through
        // onCharacteristicWrite.
        characteristic.setValue(value);
        gatt.writeCharacteristic(characteristic);
    }


    /**
     * One instance per connectGatt call, sharing the outer maps and listener with every other
     * device's callback.
     */
    private class GattCallback extends BluetoothGattCallback {
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            Log.d(getClass().getSimpleName(), "onCharacteristicRead");

            // Passes on address, characteristic UUID and value whatever the status, so the
            // listener also receives failed reads.
            gattListener.onReadAttribute(gatt.getDevice().getAddress(),characteristic.getUuid().toString(),characteristic.getValue());

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            Log.d(getClass().getSimpleName(), "onCharacteristicWrite");
            gattListener.onWriteAttribute(gatt.getDevice().getAddress(),characteristic.getUuid().toString());
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.d(getClass().getSimpleName(), "OnConnectionStateChange: " + gatt.getDevice().getAddress() + " Status: " + status);
            // From here readAttribute and writeAttribute can use the device, though the listener
            // only hears onConnected after discovery succeeds.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.d(getClass().getSimpleName(), "Device connected! discovering services...");
                connectedGatts.put(gatt.getDevice().getAddress(), gatt);
                pendingAddresses.remove(gatt.getDevice().getAddress());
                gatt.discoverServices();

                Log.d(getClass().getSimpleName(), "Connection size: " + connectedGatts.size());
            }

           else  if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // This runs for a failed connect as well as a dropped link, clearing both sets so
                // connectDevice can be called again for the address; close then releases the gatt.
                connectedGatts.remove(gatt.getDevice().getAddress());
                pendingAddresses.remove(gatt.getDevice().getAddress());
                Log.d(getClass().getSimpleName(), "Connection size: " + connectedGatts.size());
                gattListener.onDisconnected(gatt.getDevice().getAddress());
                gatt.close();
            }  else if (newState == BluetoothProfile.STATE_CONNECTING) {
                Log.d(getClass().getSimpleName(), "Connecting: " + gatt.getDevice().getAddress());
            }
        }


        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // Only a successful discovery reaches the listener; on failure the device stays in
            // connectedGatts and the listener hears nothing.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(getClass().getSimpleName(), gatt.getServices().size() + " services discovered");
                gattListener.onConnected(gatt.getDevice().getAddress());
            } else {
                Log.w(getClass().getSimpleName(), "onServicesDiscovered received: " + status);
            }
        }
    }
}
