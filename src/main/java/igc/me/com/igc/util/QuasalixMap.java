/*
 * Process-wide holder for the map API object and the map state shared between callers: the
 * destination and location to display, the current location, path type, language and an icon flag.
 * getInstance builds one instance on its first call and keeps the first Context it receives. The
 * instance is the API's delegate, so when a new data version arrives it replaces its API object
 * with a fresh one that has the click callbacks registered. Both nearest-location helpers read the
 * API and the path type through the shared static instance.
 */
package igc.me.com.igc.util;

import quasalix.common.id.IdFor;
import quasalix.mapp.api.QuasalixMobileAPIFactory;
import quasalix.mapp.api.IQuasalixMapAPI;
import quasalix.mapp.api.base.ILanguage;
import quasalix.mapp.api.interfaces.IQuasalixMobileAPI;
import quasalix.mapp.api.interfaces.IQuasalixMobileAPIDelegate;
import quasalix.mapp.api.interfaces.IDestination;
import quasalix.mapp.api.interfaces.IDestinationClass;
import quasalix.mapp.api.interfaces.IDestinationLocation;
import quasalix.mapp.api.interfaces.ILocation;
import quasalix.mapp.api.interfaces.ILocationClickCallback;
import quasalix.mapp.api.interfaces.IMarkerClickCallback;

import android.content.Context;
import android.util.Log;

import igc.me.com.igc.coredata.ResourceTaker;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class QuasalixMap implements IQuasalixMobileAPIDelegate, ILocationClickCallback, IMarkerClickCallback{

    /**
     * Replaced by newDataVersionReceived, so fetch it through getQuasalixMobileAPI each time
     * rather than holding an old reference.
     */
    private IQuasalixMobileAPI quasalixMobileAPI;
    private IdFor<ILanguage> currentLanguage;
    /**
     * Always the API's default language; nothing here changes it after construction.
     */
    private IdFor<ILanguage> backupLanguage;
    private IDestination destination;
    private IDestinationLocation destinationLocation;
    /**
     * Shadowed by getNearByShop's parameter; that method never reads this field.
     */
    private IDestinationLocation currentLocation;
    private IQuasalixMapAPI.PathType pathType;
    private Context context;

    private boolean isIconShow = true;

    /**
     * Set by the first getInstance call and never cleared.
     */
    private static QuasalixMap quasalixMap;


    private QuasalixMap(Context context) {
        // Must be assigned before createNewApiObj runs, because that method passes context to the
        // factory.
        this.context = context;

        // Built without click callbacks; only the replacement created in newDataVersionReceived
        // registers them.
        quasalixMobileAPI = createNewApiObj(false);

        currentLanguage = quasalixMobileAPI.getDefaultLanguageID();
        backupLanguage = quasalixMobileAPI.getDefaultLanguageID();
        pathType = IQuasalixMapAPI.PathType.PATHTYPE_DEFAULT;

        // Maps the app language code to the API language list by position: en to index 0, zh_CN to
        // 1 and zh_TW to 2. The list must therefore hold at least three entries in that order. Any
        // other code keeps the default language.
        switch (ResourceTaker.getInstance().getCurrentLanguage()) {
            case "en":
                currentLanguage = quasalixMobileAPI.getLanguages().get(0).getObjectID();
                break;
            case "zh_CN":
                currentLanguage = quasalixMobileAPI.getLanguages().get(1).getObjectID();
                break;
            case "zh_TW":
                currentLanguage = quasalixMobileAPI.getLanguages().get(2).getObjectID();
                break;
            default:
                break;
        }
    }


    /**
     * Asks the factory for an API object with this instance as its delegate. Any exception is
     * printed and turned into a null result rather than propagated.
     */
    private IQuasalixMobileAPI createNewApiObj(boolean runInit){
        IQuasalixMobileAPI apiObj;
        try {
            apiObj = QuasalixMobileAPIFactory.getAPIObject(
                    "SomeSessionID",
                    context,
                    this,
                    false);

            if(runInit){
                apiObj.registerLocationClickCallback(this);
                apiObj.registerMarkerClickCallback(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
            apiObj = null;
        }

        return apiObj;
    }


    /**
     * Lazily creates the single instance. The Context passed on later calls is ignored.
     */
    public static QuasalixMap getInstance(Context context) {
        if (quasalixMap == null) {
            quasalixMap = new QuasalixMap(context);
            Log.d("Act", context.toString());
        }
        return quasalixMap;
    }


    @Override
    public boolean apiShouldCheckForNewData() {
        return true;
    }


    @Override
    public void newDataVersionReceived(String s) {
        // Swaps in a new API object with both callbacks registered. References obtained earlier
        // from getQuasalixMobileAPI still point to the old object.
        quasalixMobileAPI = createNewApiObj(true);
    }


    @Override
    public void locationClicked(ILocation clickedLocation) {

    }

    @Override
    public void markerClicked(String s) {

    }


    /**
     * Will return the first object of an aCollection if one exists, otherwise
     * will return null if the collection is empty ([]) or null.
     */
    public static <E> E getFirst(List<E> aCollection) {
        if (aCollection != null && aCollection.size() > 0) {
            return aCollection.get(0);
        } else {
            return null;
        }
    }


    /**
     * Will return the first object of an aCollection if one exists (random if
     * backed by a HashSet), otherwise will return null if the collection is
     * empty ([]) or null.
     */
    public static <E> E getFirst(Set<E> aCollection) {
        if (aCollection != null && aCollection.size() > 0) {
            return aCollection.iterator().next();
        } else {
            return null;
        }
    }


    /**
     * Scans all tenants filtered to the level of currentLocation and keeps the location with the
     * smallest approximate distance under the current path type. The comparison is strict, so on a
     * tie the first location found wins. When no tenant is on that level, the result is null.
     */
    public IDestinationLocation getNearByShop(ILocation currentLocation) {
        IDestinationLocation mIDestinationLocation = null;
        double temp = Double.POSITIVE_INFINITY;

        if (currentLocation != null) {
            for (IDestination mIDestination : quasalixMap.getQuasalixMobileAPI().filterDestinationList(quasalixMap.getQuasalixMobileAPI().getAllTenants(), currentLocation.getLevel().getObjectID())) {
                for (IDestinationLocation mIDestinationLocationNew : mIDestination.getDestinationLocations()) {
                    double tempNew = quasalixMap.getQuasalixMobileAPI().calculateApproximateDistanceFromLocation(currentLocation, mIDestinationLocationNew.getLocation(), quasalixMap.getCurrentPathType());

                    if (tempNew < temp) {
                        temp = tempNew;
                        mIDestinationLocation = mIDestinationLocationNew;
                    }
                }
            }
        }

        // With a null currentLocation the loop is skipped and temp stays infinite, so this branch
        // returns a stub whose methods all return null.
        if ((temp != 0) && (currentLocation == null)) {
            return new IDestinationLocation() {
                @Override
                public IDestination getDestination() {
                    return null;
                }

                @Override
                public ILocation getLocation() {
                    return currentLocation;
                }

                @Override
                public ILocation getViaLocation() {
                    return null;
                }

                @Override
                public IDestinationClass getDestinationClass() {
                    return null;
                }

                @Override
                public List<IdFor<ILanguage>> getInstructionalTextLanguages() {
                    return null;
                }

                @Override
                public String getInstructionalTextForLanguage(IdFor<ILanguage> iIdFor, IdFor<ILanguage> iIdFor1) {
                    return null;
                }
            };
        } else {
            return mIDestinationLocation;
        }
    }


    /**
     * Same strict nearest-distance scan, but over one destination's locations regardless of level.
     * A null currentLocation returns null without reading mIDestination.
     */
    public IDestinationLocation getNearbyAnything(ILocation currentLocation, IDestination mIDestination) {
        IDestinationLocation mIDestinationLocation = null;
        double temp = Double.POSITIVE_INFINITY;

        if (currentLocation != null) {
            List<IDestinationLocation> listLocation = new ArrayList<IDestinationLocation>(mIDestination.getDestinationLocations());
            for (IDestinationLocation mIDestinationLocationNew : listLocation) {
                double tempNew = quasalixMap.getQuasalixMobileAPI().calculateApproximateDistanceFromLocation(currentLocation, mIDestinationLocationNew.getLocation(), quasalixMap.getCurrentPathType());

                if (tempNew < temp) {
                    temp = tempNew;
                    mIDestinationLocation = mIDestinationLocationNew;
                }
            }
        }

        return mIDestinationLocation;
    }


    public IQuasalixMobileAPI getQuasalixMobileAPI() {
        return quasalixMobileAPI;
    }


    public IdFor<ILanguage> getCurrentLanguage() {
        return currentLanguage;
    }


    public void setCurrentLanguage(IdFor<ILanguage> mCurrentLanguage) {
        this.currentLanguage = mCurrentLanguage;
    }


    public IdFor<ILanguage> getBackupLanguage() {
        return backupLanguage;
    }


    /**
     * The display destination and location are plain slots with no checks, written and read by
     * callers.
     */
    public IDestination getDestToDisplay() {
        return destination;
    }


    public void setDestToDisplay(IDestination mIDestination) {
        destination = mIDestination;
    }


    public IDestinationLocation getDestLocToDisplay() {
        return destinationLocation;
    }


    public void setDestLocToDisplay(IDestinationLocation locationToDisplay) {
        destinationLocation = locationToDisplay;
    }


    public IDestinationLocation getCurrentLocation() {
        return currentLocation;
    }


    public void setCurrentLocation(IDestinationLocation mCurrentLocation) {
        currentLocation = mCurrentLocation;
    }


    /**
     * Read by both nearest-location searches for their distance calculation.
     */
    public IQuasalixMapAPI.PathType getCurrentPathType() {
        return pathType;
    }


    public void setCurrentPathType(IQuasalixMapAPI.PathType Type) {
        pathType = Type;
    }


    public boolean getIsIconShow() {
        return isIconShow;
    }


    public void setIsIconShow(boolean iconShow) {
        isIconShow = iconShow;
    }
}
