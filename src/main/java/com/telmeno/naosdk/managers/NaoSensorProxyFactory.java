/*
 * Builds and caches the positioning sensors (Wi-Fi, BLE, MEMS, LOCOS, magnetometer), keeping one
 * instance of each in a field and handing it out from create, which rebinds the caller's observer
 * when the sensor already exists. A second path, applyLoggerSensorState, creates any missing
 * sensors itself and then switches each one on or off. The Wi-Fi and BLE sensors report
 * measurements back to this factory, which forwards access-point and beacon counts to an optional
 * logger listener under a lock. Wake-lock requests and releases depend on whether the Android
 * geofencing service is enabled and whether the device is inside an OS geofence.
 */
package com.telmeno.naosdk.managers;

import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;

import com.telmeno.helpers.Log;
import com.telmeno.models.BleBeaconsMeasurement;
import com.telmeno.models.Measurement;
import com.telmeno.models.MeasurementObserver;
import com.telmeno.models.WifiMeasurement;
import com.telmeno.naosdk.api.ISensorObserver;
import com.telmeno.naosdk.api.ISensorProxy;
import com.telmeno.naosdk.api.ISensorProxyFactory;
import com.telmeno.naosdk.api.LoggerNaoLocationListener;
import com.telmeno.naosdk.api.TSENSORTYPE;
import com.telmeno.naosdk.api.UuidMap;
import com.telmeno.naosdk.controllers.AndroidGeofencingService;
import com.telmeno.sensors.BaseBleSensor;
import com.telmeno.sensors.BleSensor43;
import com.telmeno.sensors.LocosSensor;
import com.telmeno.sensors.MagnetoSensor;
import com.telmeno.sensors.MemsSensor;
import com.telmeno.sensors.WifiSensor;

public class NaoSensorProxyFactory extends ISensorProxyFactory implements
		MeasurementObserver {

	/**
	 * Context used to construct every sensor and to acquire the wake lock; it is set once in the
	 * constructor.
	 */
	private ContextWrapper cw = null;
	/**
	 * Optional sink for access-point and beacon counts; it stays null until setLoggerListener is
	 * called, and each notification checks it first.
	 */
	private LoggerNaoLocationListener loggerListener;
	/**
	 * Serializes onMeasurement calls so counts are forwarded one at a time.
	 */
	private Object lock = new Object();

	protected MagnetoSensor magnetoSensor = null;
	protected WifiSensor wifiSensor = null;
	protected MemsSensor memsSensor = null;

	protected BaseBleSensor bleSensor = null;
	protected LocosSensor locosSensor = null;

	public NaoSensorProxyFactory(ContextWrapper cw) {
		this.cw = cw;
	}

	/**
	 * BLUETOOTH and BLUETOOTH_ADMIN must both be granted. Both checks always run, and the result
	 * is false if either one fails.
	 */
	private boolean hasBluetoothPermission(ContextWrapper cw) {
		boolean requiredPermissionGranted = true;
		int permission = cw.getApplicationContext().checkCallingOrSelfPermission("android.permission.BLUETOOTH");
		if (permission != PackageManager.PERMISSION_GRANTED) {
			requiredPermissionGranted = false;
		}
		permission = cw.getApplicationContext().checkCallingOrSelfPermission("android.permission.BLUETOOTH_ADMIN");
		if (permission != PackageManager.PERMISSION_GRANTED) {
			requiredPermissionGranted = false;
		}
		return requiredPermissionGranted;
	}

	/**
	 * Creates a BleSensor43 in bleSensor and returns true only when the Bluetooth permissions are
	 * held and the device runs API 18 (JELLY_BEAN_MR2) or later. Otherwise it logs the reason and
	 * leaves bleSensor unchanged.
	 */
	private boolean initBleSensor(ContextWrapper cw,ISensorObserver observer) {
		boolean res = false;

		if (!hasBluetoothPermission(cw)) {
			Log.alwaysWarn(getClass().getName(), "BLUETOOTH permission not granted to the given package ...");
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				Log.alwaysWarn(getClass().getName(), "Device on version >= 4.3  -> Create BleSensor43");
				bleSensor = new BleSensor43(cw, observer);
				res = true;
			} else {
				Log.alwaysWarn(getClass().getName(), "BlueTooth not started for this android version : " + Build.VERSION.SDK_INT);
			}
		}
		return res;
	}


	/**
	 * Lazily creates each missing sensor with no sensor observer, so the logger can drive sensors
	 * that native code never requested. Wi-Fi and BLE get this factory as their measurement
	 * observer so their counts reach the logger listener.
	 */
	private void createSensors() {
		if(wifiSensor == null){
			wifiSensor = new WifiSensor(cw, null, false);
			wifiSensor.setMeasurementObserver(this);
		}

		if(bleSensor == null && initBleSensor(cw, null)){
			bleSensor.setMeasurementObserver(this);
		}

		if (memsSensor == null)
		{
			memsSensor = new MemsSensor(cw, null);
		}

		if (locosSensor == null)
		{
			locosSensor = new LocosSensor(cw, null);
		}

		// MagnetoSensor is built on memsSensor, so this step must come after the MEMS step, which
		// leaves memsSensor non-null here.
		if (magnetoSensor == null) {
			magnetoSensor = new MagnetoSensor(cw, memsSensor);
		}
	}

	/**
	 * Quits each sensor that exists. The fields keep their references, so a later create or
	 * createSensors call returns these same instances.
	 */
	public void stopAllSensors() {
		if (wifiSensor != null) {
			Log.alwaysWarn(getClass().getName(), "quit wifi sensor  .....");
			wifiSensor.quit();
		}

		if (bleSensor != null) {
			Log.alwaysWarn(getClass().getName(), "quit ble sensor  .....");
			bleSensor.quit();
		}

		if (locosSensor != null) {
			Log.alwaysWarn(getClass().getName(), "quit osloc sensor  .....");
			locosSensor.quit();
		}

		if (memsSensor != null) {
			Log.alwaysWarn(getClass().getName(), "quit mems sensor  .....");
			memsSensor.quit();
		}

		if (magnetoSensor != null) {
			Log.alwaysWarn(getClass().getName(), "quit mems magneto sensor  .....");
			magnetoSensor.quit();
		}
	}
	
	@Override
	public void onError(boolean fatalError)
	{
	}

	@Override
	public void onMeasurement(Measurement measurement) {
		synchronized (lock)
		{
			// The match is on the exact class: a subclass of WifiMeasurement or
			// BleBeaconsMeasurement is not forwarded, and other measurement types are ignored.
			if(measurement.getClass() == WifiMeasurement.class){
				int numberOfWifiAPs = ((WifiMeasurement)measurement).getAccessPointCount();
				if (loggerListener != null) {
					loggerListener.NotifyWifiAPsNumberUpdate(numberOfWifiAPs);
				}
			}			
			else if(measurement.getClass() == BleBeaconsMeasurement.class) {
				int beaconsCount = ((BleBeaconsMeasurement)measurement).getBeaconCount();
				if (loggerListener != null) {
					loggerListener.NotifyBleBeaconsNumberUpdate(beaconsCount);
				}
				
			}
		}
	}


	public void setLoggerListener(LoggerNaoLocationListener naoLocationListener) {
		loggerListener = naoLocationListener;
	}

	/**
	 * Ensures the sensors exist, then switches Wi-Fi, BLE, LOCOS and MEMS. A true flag calls
	 * changeState(0, 1) and logs a start; false calls changeState(1, 1) and logs a stop. The
	 * magnetometer is created but not switched here.
	 */
	public void applyLoggerSensorState(boolean wifi, boolean ble, boolean mems,
			boolean locos) {
		createSensors();;

		if (wifiSensor != null && wifi == true) {
			wifiSensor.changeState(0, 1);
			Log.alwaysWarn(getClass().getName(), "Starting wifi sensors from logger .....");
		} else if (wifiSensor != null && wifi == false) {
			wifiSensor.changeState(1, 1);
			Log.alwaysWarn(getClass().getName(), "Stoping wifi sensors from logger .....");
		}

		if (bleSensor != null && ble == true) {
			bleSensor.changeState(0, 1);
			Log.alwaysWarn(getClass().getName(), "Starting ble sensors from logger .....");
		} else if (bleSensor != null && ble == false) {
			bleSensor.changeState(1, 1);
			Log.alwaysWarn(getClass().getName(), "Stoping ble sensors from logger .....");
		}

		if(locosSensor!=null && locos == true){
			locosSensor.changeState(0, 1);
			Log.alwaysWarn(getClass().getName(), "Starting locos sensors from logger .....");
		}else if (locosSensor!=null && locos == false){
			locosSensor.changeState(1, 1);
			Log.alwaysWarn(getClass().getName(), "Stoping locos sensors from logger .....");
		}

		if(memsSensor!=null && mems == true){
			memsSensor.changeState(0, 1);
			Log.alwaysWarn(getClass().getName(), "Starting mems sensors from logger .....");
		}else if(memsSensor!=null && mems == false){
			memsSensor.changeState(1, 1);
			Log.alwaysWarn(getClass().getName(), "Stoping mems sensors from logger .....");
		}
	}

	/**
	 * Returns the cached sensor for the requested type. On the first request it creates the sensor
	 * with the given observer; otherwise it replaces the sensor observer. Wi-Fi and BLE are also
	 * bound to this factory as their measurement observer.
	 */
	@Override
	public ISensorProxy create(TSENSORTYPE sensorType, ISensorObserver observer) {

		Log.restricted(this.getClass().getName(), "Create ISensorProxy from native : " + sensorType);

		switch (sensorType) {
		case WIFI:
			{
				if (wifiSensor==null)
				{
					wifiSensor = new WifiSensor(cw, observer, false);
				}else
					wifiSensor.setSensorObserver(observer);
				wifiSensor.setMeasurementObserver(this);
				return wifiSensor;
			}

		case MEMS:
			{
				if (memsSensor == null)
				{
					memsSensor = new MemsSensor(cw, observer);
				} else {
					memsSensor.setSensorObserver(observer);
				}

				return memsSensor;
			}

		case BLE:
			{
				// If BLE cannot be created because a permission is missing or the API level is too
				// old, the break falls through to the final return null.
				if(bleSensor==null){
					if (initBleSensor(cw, observer))
					{
						bleSensor.setMeasurementObserver(this);
						return bleSensor;
					}
					break;
				}
				else {
					bleSensor.setSensorObserver(observer);
					bleSensor.setMeasurementObserver(this);
				}
				return bleSensor;
			}
		case LOCOS:
			{
				if (locosSensor == null)
				{
					locosSensor = new LocosSensor(cw, observer);
				} else {
					locosSensor.setSensorObserver(observer);
				}
				return locosSensor;
			}

		case MEMS_MAGNETO:
			{
					// A new MagnetoSensor is built from the current memsSensor field, and the
					// observer is applied only to an already existing instance.
					if (magnetoSensor == null) {
						magnetoSensor = new MagnetoSensor(cw, memsSensor);
					} else {
						magnetoSensor.setSensorObserver(observer);
					}
					
					return magnetoSensor;
				}

		// Unknown sensor types are logged and yield null.
		default:
			Log.alwaysWarn(getClass().getName(), "sensorType problem ...");
			break;
		}

		return null;
	}


	@Override
	public void setUuidMap(UuidMap uuidMap) {
	}

	/**
	 * With the geofencing service disabled, the lock is always released. With it enabled, the lock
	 * is released only when the device is outside an OS geofence.
	 */
	@Override
	public void releaseWakelock(boolean isAndroidGeofencingServiceEnabled) {
		if (!isAndroidGeofencingServiceEnabled || !AndroidGeofencingService.isInsideOSGeofence())
			NaoServiceManager.releaseWakeLock();
	}

	/**
	 * Mirror of releaseWakelock: with geofencing enabled, the lock is acquired only while inside
	 * an OS geofence; with it disabled, the lock is acquired unconditionally.
	 */
	@Override
	public void requestWakelock(boolean isAndroidGeofencingServiceEnabled) {
		if (!isAndroidGeofencingServiceEnabled || AndroidGeofencingService.isInsideOSGeofence())
			NaoServiceManager.acquireWakeLock(cw.getApplicationContext());
	}

}
