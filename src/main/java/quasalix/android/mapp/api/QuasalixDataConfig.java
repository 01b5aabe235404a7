/*
 * Lazily created singleton that supplies the fixed settings for map-data updates. These are the
 * supported building IDs (currently one), the version-manifest URL per building (the base URL with
 * the building ID appended), the initial update-check delay and the interval between checks.
 */
package quasalix.android.mapp.api;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class QuasalixDataConfig {

	/* Constants */
	private static final String BUILDINGID_IGC = "115";
	private static final String BASE_UPDATE_URL = "http://m.mapdata.example/data/manifest/";
	
	private static final String[] SUPPORTED_BLDG_IDS = { BUILDINGID_IGC };
	
	/**
	 * Delay in seconds before the first update check.
	 */
	private static final long INITIAL_UPDATE_DELAY_SECS = 15;	
	/**
	 * 14400 s = 4 h between checks.
	 */
	private static final long UPDATE_DELAY_SECS = 14400; // 4HRS
	
	// Singleton
	private static QuasalixDataConfig sharedInstance;
	
	/* Constructors */
	private QuasalixDataConfig() {
		super();
	}
	
	/* Public Methods */
	public String getDefaultBuildingID() {
		// The default building is the first entry of the supported list.
		return SUPPORTED_BLDG_IDS[0];
	}
	
	public Set<String> getSupportedBuildingIDs() {
		// A new HashSet is returned on every call, so changing it leaves the constant array
		// untouched.
		return new HashSet<String>( Arrays.asList(SUPPORTED_BLDG_IDS) );
	}
	
	public String getVersionInfoURLForBuilding(final String aBuildingID) {
		// The ID is not validated. By string concatenation, a null ID appends the text "null".
		return BASE_UPDATE_URL + aBuildingID;
	}

	public long getInitialUpdateCheckDelayInSecs() {
		return INITIAL_UPDATE_DELAY_SECS;
	}
	
	public long getTimeBetweenUpdateChecksInSecs() {
		return UPDATE_DELAY_SECS;
	}
	
	/* Static Access */
	public static QuasalixDataConfig getInstance() {
		if ( sharedInstance == null ) {
			sharedInstance = new QuasalixDataConfig();
		}
		
		return sharedInstance;
	}

}
