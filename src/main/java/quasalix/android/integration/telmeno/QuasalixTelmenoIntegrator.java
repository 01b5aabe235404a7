/*
 * Wraps the NAO indoor-positioning SDK for an Android app. The constructor builds a location
 * handle and a geofencing handle on the same service class and key, then starts both through bind;
 * release stops them again. The SDK then calls back into this object as its sync, sensor, location
 * and geofencing listener. Location callbacks fill the last-fix and status fields that getStatus,
 * getStatusString and getLocation read, while sync results and geofence alerts go to the delegate.
 * bind starts the handles only when the running flag is clear, so a restart needs release first.
 */
package quasalix.android.integration.telmeno;

import quasalix.android.logging.QuasalixLogWrapper;
import quasalix.common.util.Objects;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import com.quasalix.positioning.telmeno.QuasalixNaoLocationService;
import com.telmeno.naosdk.api.external.NAOAlertRule;
import com.telmeno.naosdk.api.external.NAOERRORCODE;
import com.telmeno.naosdk.api.external.NAOGeofencingHandle;
import com.telmeno.naosdk.api.external.NAOGeofencingListener;
import com.telmeno.naosdk.api.external.NAOLocationHandle;
import com.telmeno.naosdk.api.external.NAOLocationListener;
import com.telmeno.naosdk.api.external.NAOSensorsListener;
import com.telmeno.naosdk.api.external.NAOServicesConfig;
import com.telmeno.naosdk.api.external.NAOSyncListener;
import com.telmeno.naosdk.api.external.NaoAlert;
import com.telmeno.naosdk.api.external.TALERTRULE;
import com.telmeno.naosdk.api.external.TNAOFIXSTATUS;
import com.telmeno.naosdk.api.external.TPOWERMODE;

public class QuasalixTelmenoIntegrator implements NAOSyncListener, NAOSensorsListener, NAOLocationListener,
		NAOGeofencingListener {
	private static final QuasalixLogWrapper LOG = QuasalixLogWrapper.getLogger(QuasalixTelmenoIntegrator.class);
	public enum NAO_MODE { EMULATOR, PRODUCTION };
	public enum NAO_STATUS { OUT_OF_SERVICE, TEMPORARILY_UNAVAILABLE, AVAILABLE, DEVICE_INCOMPATIBLE, PDB_ERROR, UNKNOWN };
	public enum NAO_GEOFENCE_RULE { ONENTER, ONEXIT, ONDWELL };
	/**
	 * Prefixes removed from an alert's name in onFireNaoAlert, picked by the rule type, before the
	 * rest of the name is passed to the delegate.
	 */
	public final static String GEOFENCE_NAMEPREFIX_ONENTER = "Enter geofence ";
	public final static String GEOFENCE_NAMEPREFIX_ONEXIT = "Exit geofence ";
	public final static String GEOFENCE_NAMEPREFIX_ISINSIDE = "Is inside geofence ";
	public final static String GEOFENCE_DESTLOC_SEPARATOR = "::";
	public static String FILENAME_DB_BLE = "db.ble-v2.jscx";
	public static String FILENAME_DB_WIFI = "db.wifi.jscx";
	private static final String NAO_KEY_PRODUCTION_INDRO = "YOUR_NAO_API_KEY_INDRO";
	private static final String NAO_KEY_PRODUCTION_IGC = "YOUR_NAO_API_KEY_IGC";
	private static final String NAO_KEY_EMULATOR = "emulator";
	/**
	 * Internal codes stored in mNAOStatus by onLocationStatusChanged and mapped back to NAO_STATUS
	 * in getStatus; the field's default of 0 means OUT_OF_SERVICE until the first status callback.
	 */
	private static final int OUT_OF_SERVICE = 0;
	private static final int TEMPORARILY_UNAVAILABLE = 1;
	private static final int AVAILABLE = 2;
	/**
	 * API level compared with Build.VERSION.SDK_INT to set mDeviceIsBTLECompatible.
	 */
	private static final int ANDROID_4_3_JELLYBEAN = 18;
	
	private Context mParentContext;
	private boolean mIsRunning;
	private NAOLocationHandle mNAOLocationSvcHandle;
	private NAOGeofencingHandle mNAOGeofencingSvcHandle;
	private ITelmenoIntegratorDelegate mDelegate;
	private int mNAOStatus;
	private Location mLastLocation;
	private boolean mGPSOff;
	/**
	 * Starts false and is set true only on a NAO_FIX_AVAILABLE status; no shown code clears it, so
	 * getStatus reports PDB_ERROR until a fix has been seen.
	 */
	private boolean mPDBFileOK;
	private boolean mNetworklocationOff;
	private boolean mDeviceIsNAOCompatible;
	private boolean mDeviceIsBTLECompatible;
	/**
	 * Call counter that thins the logging in onLocationChanged.
	 */
	private int tmpLogEvery = 0;
	
	
	public QuasalixTelmenoIntegrator(Context aParentContext, NAO_MODE aMode, ITelmenoIntegratorDelegate delegate) {
		mParentContext = aParentContext;
		mIsRunning = false;
		mDelegate = delegate;
		// The compatibility flag is read only by getStatus and its getter; the handles below are
		// created and started either way.
		mDeviceIsNAOCompatible = !deviceIsBlackListed();
		mDeviceIsBTLECompatible = Build.VERSION.SDK_INT >= ANDROID_4_3_JELLYBEAN;
		// EMULATOR selects the emulator key; any other mode, including null, selects the
		// production key.
		String naoKey = (aMode == NAO_MODE.EMULATOR) ? NAO_KEY_EMULATOR : NAO_KEY_PRODUCTION_IGC;
		mNAOLocationSvcHandle = new NAOLocationHandle(mParentContext, QuasalixNaoLocationService.class, naoKey, this, this);
		mNAOGeofencingSvcHandle = new NAOGeofencingHandle(mParentContext, QuasalixNaoLocationService.class, naoKey, this, this);
		LOG.d(">>> NAO Init: v=" + NAOServicesConfig.getSoftwareVersion() + " " + mParentContext);
		// Services start as soon as the object is built, so the caller needs no separate bind
		// call.
		bind();
	}
	
	private boolean deviceIsBlackListed() {
		boolean ret = false;
		String model = Build.MODEL;
		String manufacturer = Build.MANUFACTURER;
		String device = Build.DEVICE;
		String product = Build.PRODUCT;
		LOG.d("DEVICE: manf="+manufacturer+" model="+model+" dev="+device+" prod="+product);
		// Matches exact model strings only; a null model is never blacklisted.
		if (model != null) {
			if (model.equals("HTC Sensation Z710a") || model.equals("HTC Sensation Z710e")) {
				LOG.d("Device model blacklisted: [" + model + "]. Disabling location services");
				ret = true;
			}
		}
		return ret;
	}
	
	public boolean bind() {
		LOG.d("Bind called");
		// This guard makes repeated bind calls no-ops; each handle is set to high power mode
		// before it starts.
		if (!mIsRunning) {
			mIsRunning = true;
			if (mNAOLocationSvcHandle != null) {
				mNAOLocationSvcHandle.setPowerMode(TPOWERMODE.HIGH);
				mNAOLocationSvcHandle.start();
			}
			if (mNAOGeofencingSvcHandle != null) {
				mNAOGeofencingSvcHandle.setPowerMode(TPOWERMODE.HIGH);
				mNAOGeofencingSvcHandle.start();
			}
		} else {
			LOG.d("   already running");
		}
		// Returns true even when the services were already running.
		return true;
	}
	
	public void release() {
		LOG.d("Release called");
		if (mNAOLocationSvcHandle != null) {
			mNAOLocationSvcHandle.stop();
		}
		if (mNAOGeofencingSvcHandle != null) {
			mNAOGeofencingSvcHandle.stop();
		}
		// Clearing the flag is what lets a later bind start the handles again.
		mIsRunning = false;
	}
	
	public void doDataSync() {
		LOG.d("Attempting data sync...");
		// Results arrive later in onSynchronizationSuccess or onSynchronizationFailure, because
		// this object is passed as the listener.
		mNAOLocationSvcHandle.synchronizeData(this);
	}
	
	public NAO_STATUS getStatus() {
		NAO_STATUS ret;
		// Checks run in priority order: a database not yet confirmed by a fix outranks device
		// incompatibility, which outranks the SDK status. For example, a blacklisted device that
		// never got a fix reports PDB_ERROR.
		if (!mPDBFileOK) {
			ret = NAO_STATUS.PDB_ERROR;
		} else if (!mDeviceIsNAOCompatible) {
			ret = NAO_STATUS.DEVICE_INCOMPATIBLE;
		} else if (mNAOStatus == OUT_OF_SERVICE) {
			ret = NAO_STATUS.OUT_OF_SERVICE;
		} else if (mNAOStatus == TEMPORARILY_UNAVAILABLE) {
			ret = NAO_STATUS.TEMPORARILY_UNAVAILABLE;
		} else if (mNAOStatus == AVAILABLE) {
			ret = NAO_STATUS.AVAILABLE;
		} else {
			ret = NAO_STATUS.UNKNOWN;
		}
		return ret;
	}
	
	public Location getLocation() {
		if (mLastLocation != null) {
			LOG.d(">>>> GETLOCATION: ");
			LOG.d("   " + ((mLastLocation != null) ? mLastLocation.toString() : "null"));
		} else {
			LOG.d(">>> LastLocation is null");
		}
		// Null until the first onLocationChanged callback; after that it is the most recent fix,
		// however old.
		return mLastLocation; 
	}
	
	public String getStatusString() {
		String str = "";
		String dbVer = "";
		String swVer = "";
		str = "[" + getStatus().toString() + " gpsOff=" + mGPSOff + " nwLocOff=" + mNetworklocationOff + " pdbOK=" + mPDBFileOK + " db=" + dbVer + " sw=" + swVer + "]";
		return str;
	}

	/**
	 * @return the mDeviceIsNAOCompatible
	 */
	public boolean getDeviceIsNAOCompatible() {
		return mDeviceIsNAOCompatible;
	}

	/**
	 * @return the mDeviceIsBTLECompatible
	 */
	public boolean getDeviceIsBTLECompatible() {
		return mDeviceIsBTLECompatible;
	}

	/**
	 * NAO listener error callback
	 */
	@Override
	public void onError(NAOERRORCODE errorCode, String message) {
		// Only logged; these errors are not forwarded to the delegate.
		LOG.d("onError: naoerrcode=" + errorCode.toString() + " msg=" + message);
	}

	/**
	 * NAO NAOSensorsListener
	 */
	@Override
	public void requiresBLEOn() {
	}

	/**
	 * NAO NAOSensorsListener
	 */
	@Override
	public void requiresCompassCalibration() {
	}

	/**
	 * NAO NAOSensorsListener
	 */
	@Override
	public void requiresLocationOn() {
	}

	/**
	 * NAO NAOSensorsListener
	 */
	@Override
	public void requiresWifiOn() {
	}

	/**
	 * NAO NAOSyncListener
	 */
	@Override
	public void onSynchronizationFailure(NAOERRORCODE errorCode, String message) {
		LOG.d("   onSynchronizationFailure(): naoerrcode=" + errorCode.toString() + " msg=" + message);
		if (null != mDelegate) {
			// The error code reaches the delegate as its toString text.
			mDelegate.onTelmenoDataSyncError(errorCode.toString(), message);
		}
	}

	/**
	 * NAO NAOSyncListener
	 */
	@Override
	public void onSynchronizationSuccess() {
		LOG.d("   onSynchronizationSuccess()");
		if (null != mDelegate) {
			mDelegate.onTelmenoDataSyncSuccess();
		}
		// The handles are stopped and restarted only after the delegate has been told. release
		// must come first because bind does nothing while mIsRunning is true.
		release();
		bind();
	}

	/**
	 * NAO NAOLocationListener
	 */
	@Override
	public void onEnterSite(String sitePDBName) {
		LOG.d("onEnterSite(): " + sitePDBName);
	}

	/**
	 * NAO NAOLocationListener
	 */
	@Override
	public void onExitSite(String sitePDBName) {
		LOG.d("onExitSite(): " + sitePDBName);
	}

	/**
	 * NAO NAOLocationListener
	 */
	@Override
	public void onLocationChanged(Location loc) {
		// The counter climbs from 0 to 10 over ten silent calls, so the eleventh call logs and
		// resets it, giving one log line per eleven fixes.
		if (tmpLogEvery >= 10) {
			LOG.d("onLocationChanged():" + loc.toString());
			tmpLogEvery = 0;
		} else {	
			++tmpLogEvery;
		}
		// Every fix is stored, whether or not it was logged.
		mLastLocation = loc;
	}

	/**
	 * NAO NAOLocationListener
	 */
	@Override
	public void onLocationStatusChanged(TNAOFIXSTATUS fixStatus) {
		LOG.d("onLocationStatusChanged();: " + fixStatus.toString());
		switch(fixStatus) // Values - NAO_OUT_OF_SERVICE, NAO_TEMPORARY_UNAVAILABLE, NAO_FIX_AVAILABLE, NAO_FIX_UNAVAILABLE;
		{
			case NAO_OUT_OF_SERVICE:
				mNAOStatus = OUT_OF_SERVICE;
				break;
				
			case NAO_TEMPORARY_UNAVAILABLE:
				mNAOStatus = TEMPORARILY_UNAVAILABLE;
				break;
				
			case NAO_FIX_AVAILABLE:
				mNAOStatus = AVAILABLE;
				// Only a successful fix marks the database as usable.
				mPDBFileOK = true;
				break;
				
			case NAO_FIX_UNAVAILABLE: // treated the same as TEMPORARILY_UNAVAILABLE
				mNAOStatus = TEMPORARILY_UNAVAILABLE;
				break;
		}
	}

	/**
	 * NAO NAOGeofencingListener
	 */
	@Override
	public void onFireNaoAlert(NaoAlert alert) {
		NAO_GEOFENCE_RULE rule = null;
		if (alert != null) {
			// Nothing is forwarded unless the delegate, the alert name and its rule list all pass
			// the allNonNull check.
			if (Objects.allNonNull(mDelegate, alert.getName(), alert.getRules())) {
				// Each rule in the alert makes its own delegate call, so an alert carrying both
				// enter and exit rules is reported twice; rule types not listed below are skipped.
				for (NAOAlertRule nrule : alert.getRules()) {
					switch (nrule.getType()) {
						case ENTERGEOFENCERULE:
							rule = NAO_GEOFENCE_RULE.ONENTER;
							// replace removes the prefix wherever it occurs. For example, the name
							// "Enter geofence Lobby" becomes "Lobby", and a name without the
							// prefix passes through unchanged.
							mDelegate.onGeofenceAlert(alert.getName().replace(GEOFENCE_NAMEPREFIX_ONENTER, ""), rule, alert.getContent());
							break;
							
						case EXITGEOFENCERULE:
							rule = NAO_GEOFENCE_RULE.ONEXIT;
							mDelegate.onGeofenceAlert(alert.getName().replace(GEOFENCE_NAMEPREFIX_ONEXIT, ""), rule, alert.getContent());
							break;
							
						case ISINSIDEGEOFENCERULE:
							rule = NAO_GEOFENCE_RULE.ONDWELL;
							mDelegate.onGeofenceAlert(alert.getName().replace(GEOFENCE_NAMEPREFIX_ISINSIDE, ""), rule, alert.getContent());
							break;
							
						default:
							break;
					}
				}
			}
		} else {
			LOG.d("   > alert is null??");
		}
	}
}
