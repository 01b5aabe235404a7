/*
 * Extends the map API with the mobile app's controls: version and data checks, paired register and
 * remove methods for level-change, location-click, marker-click and geofence callbacks, map
 * markers, map screens that return a QuasalixUIView, simulated and current location, positioning
 * support checks, destination images and location sharing. Results that come later, such as the
 * current location or a sharing outcome, reach the caller through a callback argument instead of a
 * return value.
 */
package quasalix.mapp.api.interfaces;

import quasalix.android.mapp.ui.view.QuasalixUIView;
import quasalix.common.id.IdFor;
import quasalix.mapp.api.IQuasalixMapAPI;
import quasalix.mapp.api.base.ILanguage;

import android.graphics.Bitmap;

public interface IQuasalixMobileAPI extends IQuasalixMapAPI
{
	String getAPIVersion();
	public String getDataVersion();
	public boolean isLatestData();
	public String getExtendedVersionInfo();

	public void registerMapLevelChangeCallback(IMapLevelChangeCallback callback);
	public boolean removeMapLevelChangeClickCallback(IMapLevelChangeCallback callback);

	public void registerLocationClickCallback(ILocationClickCallback callback);
	public boolean removeLocationClickCallback(ILocationClickCallback callback);

	public void registerMarkerClickCallback(IMarkerClickCallback callback);
	public boolean removeMarkerClickCallback(IMarkerClickCallback callback);

    public void registerGeofenceEventCallback(IGeofenceEventCallback callback);
    public boolean removeGeofenceEventCallbackk(IGeofenceEventCallback callback);

    /**
     * Markers are addressed by the string ID given here, which removeMapMarkerWithID takes to
     * remove one marker.
     */
    public void addMapMarkerWithID(String markerID, String imageName, ILevel level, ICoordinates coords);
	public void removeMapMarkerWithID(String markerID);
	public void clearAllMapMarkers();

    /**
     * Every showMap overload takes a requested language ID and a second default or fallback
     * language ID, and returns a QuasalixUIView.
     */
    public QuasalixUIView showMapWithLevel(IdFor<ILevel> levelId,
			IdFor<ILanguage> language, IdFor<ILanguage> defaultLanguage);

	public QuasalixUIView showMapWithPath(IDestinationLocation from,
			IDestinationLocation to, PathType pathType,
			IdFor<ILanguage> language, IdFor<ILanguage> defaultLanguage);
	
	/**
	 * These overloads differ in how the target is given: a level with a destination, a destination
	 * with one of its locations, or a path from a bare location.
	 */
	public QuasalixUIView showMapWithLevel(IdFor<ILevel> levelId, IdFor<IDestination> destId, IdFor<ILanguage> languageID, IdFor<ILanguage> fallbackLanguageID);
	public QuasalixUIView showMapWithDestination(IdFor<IDestination> destId, IDestinationLocation destLoc, IdFor<ILanguage> languageID, IdFor<ILanguage> fallbackLanguageID);
	public QuasalixUIView showMapWithPathFromLocation(ILocation from, IDestinationLocation to, PathType pathType, IdFor<ILanguage> languageID, IdFor<ILanguage> fallbackLanguageID);
	public QuasalixUIView showMapWithPathFromLocation(ILocation from, ILocation to, PathType pathType, IdFor<ILanguage> languageID, IdFor<ILanguage> fallbackLanguageID);

	public ILocation getSimulatedLocation();

	public void setSimulatedLocation(ILocation location);

	public ILocation getLocationByID(String name);

	public IdFor<ILevel> getDefaultLevelID();

	public void onResume();
	public void onPause();
	public void onDestroy();
	
	/**
	 * Returns nothing; the result reaches the callback as a found location or an error reason
	 * string.
	 */
	public void getCurrentLocation(IGetLocationCallback callback);
	
	public boolean supportsPositioning();
	public boolean hardwareSupportsPositioning();
	public boolean hardwareSupportsBTLEPositioning();
	/**
	 * Returns a Bitmap for the specified destination, if we have a bitmap on disk for the object.
	 */
	public Bitmap getStoreImageForTenantByObjID(IdFor<IDestination> destID);
	
	/**
	 * The outcome goes to the callback as success or an error message, not as a return value.
	 */
	public void shareLocation(ILocation location, String subject, String recipientTo, String recipientCC, IShareLocationCallback callback );
	/**
	 * Takes a public string and a password and hands the retrieved location or an error message to
	 * the callback.
	 */
	public void retrieveSharedLocation(String publicL, String password, IRetrieveSharedLocationCallback callback);
}
