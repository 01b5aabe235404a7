package quasalix.mapp.api;

import quasalix.android.mapp.api.QuasalixDataConfig;
import quasalix.android.mapp.api.QuasalixMobileAPI;
import quasalix.android.mapp.api.data.QuasalixAPIDataManager;
import quasalix.mapp.api.interfaces.IQuasalixMobileAPI;
import quasalix.mapp.api.interfaces.IQuasalixMobileAPIDelegate;

import android.content.Context;

/**
 * Mobile API factory class
 */
public class QuasalixMobileAPIFactory
{
	/**
	 * Get an API object instance. 
	 * @param aSessionID
	 * @param aParentContext
	 * @param aDelegate
	 * @return Returns a reference to the initialized API object upon success, otherwise NULL
	 */
	public static IQuasalixMobileAPI getAPIObject(String aSessionID, Context aParentContext, IQuasalixMobileAPIDelegate aDelegate)
	{
		// This overload defaults to simulated positioning; use the four-argument form for physical
		// positioning.
		return getAPIObject(aSessionID, aParentContext, aDelegate, true);
	}

    /**
     * Get an API object instance.
     * @param aSessionID
     * @param aParentContext
     * @param aDelegate
     * @param emulateLocation true for simulated positioning, false for physical positioning
     * @return Returns a reference to the initialized API object upon success, otherwise NULL
     */
    public static IQuasalixMobileAPI getAPIObject(String aSessionID, Context aParentContext, IQuasalixMobileAPIDelegate aDelegate, boolean emulateLocation)
	{
		QuasalixDataConfig lDataConfig = QuasalixDataConfig.getInstance();
        // The data manager is built from the shared data config and tagged with the API version
        // string.
        QuasalixAPIDataManager lDataMgr = QuasalixAPIDataManager.getInstance(aParentContext, lDataConfig, QuasalixMobileAPI.getAPIVersionString());

        // The API always opens the config's default building; the building IDs passed to later
        // calls are not used here.
        return QuasalixMobileAPI.createNew(aSessionID, aParentContext, lDataMgr, aDelegate, lDataConfig.getDefaultBuildingID(), emulateLocation);
	}
}
