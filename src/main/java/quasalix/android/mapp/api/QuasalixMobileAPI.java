/*
 * Ties a JSON-loaded indoor map to an Android map view and to a Telmeno positioning integrator,
 * and exposes map display, pathing, markers, click handling, positioning and geofences through one
 * object. createNew reads the building's JSON file from the data manager's path and builds the
 * data source, node graph and positioning cache, which the constructor hands to the base map API.
 * Each showMap call stores the current level, destination, path, endpoints and languages in
 * fields, builds a view, and draws that view on the UI thread from those fields and the stored
 * marker set; level changes redraw the same view from the same fields. Location requests poll the
 * integrator with timed retries, snap the reading to a map location, and fall back to the best
 * reading so far or to a simulated location. Geofence alerts from the integrator are matched to
 * configured alerts by destination and date window, then passed to registered callbacks, with
 * entry times tracked per destination location for dwell events.
 */
package quasalix.android.mapp.api;

import quasalix.android.integration.telmeno.QuasalixTelmenoIntegrator;
import quasalix.android.integration.telmeno.QuasalixTelmenoIntegrator.NAO_GEOFENCE_RULE;
import quasalix.android.integration.telmeno.ITelmenoIntegratorDelegate;
import quasalix.android.integration.telmeno.centreSpecific.CentreTransforms;
import quasalix.android.integration.telmeno.centreSpecific.NodeSpaceCoords;
import quasalix.android.logging.QuasalixLogWrapper;
import quasalix.android.mapp.api.data.QuasalixAPIDataManager;
import quasalix.android.mapp.api.data.IQuasalixDataManagerDelegate;
import quasalix.android.mapp.ui.view.QuasalixUIView;
import quasalix.android.mapp.ui.view.IQuasalixUIViewController;
import quasalix.android.positioning.CachingPositioningDataSource;
import quasalix.android.positioning.IPositioningDataSource;
import quasalix.common.collections.CollectionUtils;
import quasalix.common.id.IdFor;
import quasalix.common.util.FileUtil;
import quasalix.common.util.Holder;
import quasalix.common.util.Objects;
import quasalix.common.util.StringUtil;
import quasalix.mapp.api.QuasalixMapAPI;
import quasalix.mapp.api.IQuasalixMapAPI;
import quasalix.mapp.api.base.ILanguage;
import quasalix.mapp.api.interfaces.IQuasalixMobileAPI;
import quasalix.mapp.api.interfaces.IQuasalixMobileAPIDelegate;
import quasalix.mapp.api.interfaces.ICoordinates;
import quasalix.mapp.api.interfaces.IDestination;
import quasalix.mapp.api.interfaces.IDestinationClass;
import quasalix.mapp.api.interfaces.IDestinationLocation;
import quasalix.mapp.api.interfaces.IGeofenceAlert;
import quasalix.mapp.api.interfaces.IGeofenceEventCallback;
import quasalix.mapp.api.interfaces.IGetLocationCallback;
import quasalix.mapp.api.interfaces.IGroup;
import quasalix.mapp.api.interfaces.ILevel;
import quasalix.mapp.api.interfaces.ILocation;
import quasalix.mapp.api.interfaces.ILocationClickCallback;
import quasalix.mapp.api.interfaces.IMapLevelChangeCallback;
import quasalix.mapp.api.interfaces.IMapLevelChangeEvent;
import quasalix.mapp.api.interfaces.IMarkerClickCallback;
import quasalix.mapp.api.interfaces.IRetrieveSharedLocationCallback;
import quasalix.mapp.api.interfaces.IShareLocationCallback;
import quasalix.mapp.api.positioning.GeofenceAlertType;
import quasalix.mapp.internal.ifaces.ILookupGroup;
import quasalix.mapp.internal.ifaces.IMapDataSource;
import quasalix.mapp.internal.impl.DestinationUtils;
import quasalix.mapp.internal.impl.FromJSONMapDataSource;
import quasalix.mapp.internal.impl.MapUtils;
import quasalix.mapp.internal.impl.ObjectWithID;
import quasalix.mapp.internal.pathing.QuasalixPath;
import quasalix.mapp.internal.pathing.QuasalixPathFinder;
import quasalix.mapp.internal.pathing.QuasalixPathNode;
import quasalix.mapp.internal.pathing.QuasalixPoint;
import quasalix.mapp.internal.ui.view.QuasalixUICoordinates;
import quasalix.mapp.internal.ui.view.QuasalixUIMapMarker;
import quasalix.mapp.internal.ui.view.QuasalixUIStoreLabel;
import quasalix.mapp.internal.ui.view.QuasalixUIViewUtil;
import quasalix.mapp.internal.ui.view.MapLevelChangeEvent;
import quasalix.mapp.internal.ui.view.StoreLabelParams;
import quasalix.wf.node.graph.LocationNode;
import quasalix.wf.node.graph.NodeGraph;
import quasalix.wf.node.graph.PathNode;
import quasalix.wf.node.graph.Point;
import quasalix.wf.node.graph.TrigUtil;
import quasalix.wf.node.loader.FromJSONLoader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * One instance plays four roles: the public mobile API, the controller that receives UI view
 * events, the data manager's delegate and the integrator's delegate. Calls from all four sides
 * land on this object and share its fields, so state changed by one side, such as mCurrentLevel,
 * is seen by the others.
 */
@SuppressWarnings("nls")
public final class QuasalixMobileAPI extends QuasalixMapAPI
                                  implements IQuasalixMobileAPI,
                                             IQuasalixUIViewController,
                                             IQuasalixDataManagerDelegate,
                                             ITelmenoIntegratorDelegate
{
    private static final String API_VERSION = "v1.98b.20160926"; //$NON-NLS-1$

    /**
     * Distance limit passed to findClosestLocationOrPathNodeTo when a positioning fix is snapped
     * to the graph. It is in the same node-space units as the coordinates from
     * validateAndTransformLocation, so a fix farther than this from every candidate yields no
     * snapped location and triggers a retry.
     */
    private static final double MINIMUM_NODE_SNAPDIST = 25.0;

    /**
     * A map click selects a point only when strictly nearer than its threshold, and this value
     * applies wherever the data source gives no usable per-location exception. With the default, a
     * point 29 units from the click can be chosen; one 30 units away cannot.
     */
    private static final double DEFAULT_MAPCLICK_PROXIMITY_THRESHOLD = 30.0;

    private static final QuasalixLogWrapper LOG = QuasalixLogWrapper.getLogger(QuasalixMobileAPI.class);

    /**
     * The building file name is assembled as prefix, building ID and suffix joined by dots, so
     * building "B1" gives "buildingData.B1.json".
     */
    private static final String BUILDING_FILE_PREFIX = "buildingData"; //$NON-NLS-1$
    private static final String BUILDING_FILE_SUFFIX = "json"; //$NON-NLS-1$

    /**
     * Node type strings as they appear on path nodes; they are the keys of TRANSITION_LABELS and
     * also become marker types for transition icons.
     */
    private static final String TRANSTYPE_ESC = "esc"; //$NON-NLS-1$
    private static final String TRANSTYPE_LIFT = "lift"; //$NON-NLS-1$
    private static final String TRANSTYPE_STAIR = "stair"; //$NON-NLS-1$
    private static final String TRANSTYPE_TRAV = "trav"; //$NON-NLS-1$
    private static final String TRANSTYPE_RAMP = "ramp"; //$NON-NLS-1$

    private static final String TRANS_LABEL_ESC = "escalator"; //$NON-NLS-1$
    private static final String TRANS_LABEL_LIFT = "lifts"; //$NON-NLS-1$
    private static final String TRANS_LABEL_STAIR = "stairs"; //$NON-NLS-1$
    private static final String TRANS_LABEL_TRAV = "travelator"; //$NON-NLS-1$
    private static final String TRANS_LABEL_RAMP = "ramp"; //$NON-NLS-1$

    /**
     * Maps a node type to its display label for getDisplayNameForTransition; a node type outside
     * these five keys gives null there.
     */
    private static final Map<String, String> TRANSITION_LABELS;
    static {
        TRANSITION_LABELS = new HashMap<String, String>();
        TRANSITION_LABELS.put(TRANSTYPE_ESC, TRANS_LABEL_ESC);
        TRANSITION_LABELS.put(TRANSTYPE_LIFT, TRANS_LABEL_LIFT);
        TRANSITION_LABELS.put(TRANSTYPE_STAIR, TRANS_LABEL_STAIR);
        TRANSITION_LABELS.put(TRANSTYPE_TRAV, TRANS_LABEL_TRAV);
        TRANSITION_LABELS.put(TRANSTYPE_RAMP, TRANS_LABEL_RAMP);
    }

    /**
     * Name of the group whose member destinations isShowAllLocs reports as true; membership is
     * checked by object ID.
     */
    private static final String DEST_SHOW_ALL_LOCATIONS = "DestinationShowAllLocations"; //$NON-NLS-1$

    /**
     * A location request makes attempts 0 to 4, so at most five polls with four waits of 2500 ms
     * between them, about 10 seconds before the last-resort fallback.
     */
    private static final int POSITION_QUERY_RETRY_DELAY_MS = 2500;
    private static final int MAX_NUMBER_POSITION_QUERY_ATTEMPTS = 4;

    // Accuracy thresholds for rejecting Telmeno location data
    private static final double ACCURACY_RETRY_THRESHOLD = 10.0;
    /**
     * Accuracy bands for one reading: below 10 it is accepted at once; from 10 up to below 100 it
     * is retried but kept as a fallback if it is the best so far; 100 or more is retried and
     * discarded.
     */
    private static final double ACCURACY_REJECT_THRESHOLD = 100.0;

    /**
     * Fixed values that shareLocation and retrieveSharedLocation compare their arguments against,
     * and the delay before either reports success.
     */
    private static final String DUMMY_SANTAID = "santa2014";
    private static final String DUMMY_SAVEPASSWORD = "8d50591c807376990f85dfdd9913fab6";
    private static final String DUMMY_RETRIEVEPASSWORD = "46529e07a9a3dd9d92636633cd4ed239";
    private static final int DUMMY_SHARELOCATIONDELAY_MS = 1500;

    /**
     * Extensions tried in this order when a destination has no extension in its ext info; the
     * first file that exists is decoded.
     */
    private static final String[] STOREINFO_IMAGE_EXTENSIONS = { "png", "PNG", "jpg", "JPG" };
    /**
     * Ext-info key whose value is appended to the store image base name exactly as stored, with no
     * separator added.
     */
    private static final String STOREINFO_IMG_EXTENSION_EXTINFO_KEY = "siEI";

    /**
     * Names of the groups whose member destinations are labelled on the map as primary and
     * secondary labels.
     */
    private static final String STORE_LIST_LABEL_ALWAYS = "StoreListLabelAlways";
    private static final String STORE_LIST_LABEL_ALWAYS_SECONDARY = "StoreListLabelAlways2";

    private final String mSessionID;
    private final Context mParentContext;

    private final QuasalixAPIDataManager mDataManager;

    private final IQuasalixMobileAPIDelegate mDelegate;

    /**
     * The "current" fields (level, destination, path, path ends and languages) are what every
     * redraw reads; createQuasalixUIObject overwrites them together, while level changes update
     * mCurrentLevel alone.
     */
    private ILevel mCurrentLevel;
    private IDestination mCurrentDestination;

    /**
     * Markers added through the API are held here independent of any view and are pushed into a
     * view only when it is initialised or redrawn, filtered to the view's level.
     */
    private final Set<QuasalixUIMapMarker> mMapMarkers;

    /**
     * Callback sets are HashSets, so registering the same object twice keeps one entry and
     * notification order is not defined.
     */
    private final Set<IMapLevelChangeCallback> mMapLevelChangeCallbacks;
    private final Set<ILocationClickCallback> mLocationClickCallbacks;
    private final Set<IMarkerClickCallback> mMarkerClickCallbacks;
    private final Set<IGeofenceEventCallback> mGeofenceCallbacks;
    /**
     * Time of zone entry per destination location: set on enter, removed on exit, started on a
     * first dwell alert, and read to measure dwell time.
     */
    private final Map<IDestinationLocation, Date> mGeofenceDestLocTracker;

    /**
     * mSimulatedLocation is the answer of last resort when positioning fails;
     * mMostAccurateLocation holds the best fallback reading within one getCurrentLocation run and
     * is reset at its start.
     */
    private ILocation mSimulatedLocation;
    private Location mMostAccurateLocation;

    private final Set<String> mTransitionNodeIDs;
    /**
     * Data version read once in the constructor; isLatestData compares it with the manager's
     * current version.
     */
    private final String mDataVersionAtStartup;

    /**
     * Transition path nodes grouped by level map tag, built once in the constructor from
     * mTransitionNodeIDs; getTransitionsForLevelNotInPath reads it for transition markers.
     */
    private final Map<String, List<QuasalixPathNode>> mTransitionsByLevelMT;

    private final String mCurrentDataPath;
    private final String mCurrentResourcePath;

    private final String mBuildingID;

    private final IMapDataSource mMapDataSource;
    private final IPositioningDataSource mPositioningDataSource;

    /**
     * Created in the constructor with a mode fixed by emulateLocation; positioning, geofence and
     * sync calls all go through it.
     */
    private QuasalixTelmenoIntegrator mTelmenoIntegrator;
    private QuasalixTelmenoIntegrator.NAO_MODE mNAOMode;

    /**
     * The view last returned by a showMap call; level buttons and level requests redraw into this
     * view.
     */
    private QuasalixUIViewInternalImpl mCurrentUIObject;
    private QuasalixPath mCurrentPath;

    private IdFor<ILanguage> mCurrentLanguage;
    private IdFor<ILanguage> mBackupLanguage;

    private ILocation mCurrentPathStart;
    private ILocation mCurrentPathEnd;

    /**
     * Last location accepted by shareLocation; retrieveSharedLocation reports it, and it stays
     * null until a share succeeds.
     */
    private ILocation mDummySharedLocation = null;

    private static final boolean DEBUG_DISPLAY_MODE = false;

    // ================================================================================
    // Construction
    // ================================================================================

    private QuasalixMobileAPI(String aSessionID,
                           Context aParentContext,
                           QuasalixAPIDataManager aDataManager,
                           IQuasalixMobileAPIDelegate aDelegate,
                           String aBuildingID,
                           String aCurrentDataPath,
                           String aCurrentResourcePath,
                           IMapDataSource dataSource,
                           ILookupGroup findGroups,
                           NodeGraph nodeGraph,
                           boolean emulateLocation,
                           IPositioningDataSource positioningDataSource)
    {
        // The base constructor runs first because it sets up the base-class state used below, such
        // as mPathFinder for the transition cache.
        super(dataSource, findGroups, nodeGraph);

        mBuildingID = aBuildingID;

        mSessionID = aSessionID;
        mParentContext = aParentContext;

        mDataManager = aDataManager;

        mDelegate = aDelegate;

        mCurrentLevel = null;
        mCurrentDestination = null;

        mSimulatedLocation = null;

        mMapMarkers = new HashSet<QuasalixUIMapMarker>();

        mMapLevelChangeCallbacks = new HashSet<IMapLevelChangeCallback>();
        mLocationClickCallbacks = new HashSet<ILocationClickCallback>();
        mMarkerClickCallbacks = new HashSet<IMarkerClickCallback>();
        mGeofenceCallbacks = new HashSet<IGeofenceEventCallback>();

        mGeofenceDestLocTracker = new HashMap<IDestinationLocation, Date>();

        // The transition ID set is taken from the data source as it is, or left empty without a
        // data source. isTransition depends on it.
        mTransitionNodeIDs = dataSource != null ? dataSource.getTransitionNodeIDs() : new HashSet<String>();

        // Without a data manager the version snapshot is null, which makes isLatestData return
        // false; with one, registering this object routes the manager's data-check and new-version
        // callbacks here.
        if (mDataManager != null) {
            mDataVersionAtStartup = mDataManager.getCurrentDataVersionStringForBuildingID(mBuildingID);
            mDataManager.registerDataManagerDelegate(this);
        }
        else {
            mDataVersionAtStartup = null;
        }

        // The cache must be built after mTransitionNodeIDs is set, since that set is its input;
        // without a path finder the map stays empty and no transition markers are drawn.
        if (this.mPathFinder != null) {
            mTransitionsByLevelMT = mPathFinder.constructPathNodeByLevelCacheUsing(mTransitionNodeIDs);
        }
        else {
            mTransitionsByLevelMT = new HashMap<String, List<QuasalixPathNode>>();
        }

        mCurrentDataPath = aCurrentDataPath;
        mCurrentResourcePath = aCurrentResourcePath;

        mMapDataSource = dataSource;

        mPositioningDataSource = positioningDataSource;

        // emulateLocation chooses the integrator mode once; it cannot be changed later.
        mNAOMode = emulateLocation ? QuasalixTelmenoIntegrator.NAO_MODE.EMULATOR
                                  : QuasalixTelmenoIntegrator.NAO_MODE.PRODUCTION;

        // The integrator gets this object as its delegate, so sync results and geofence alerts
        // arrive on this instance; it is created last, after the fields it may reach are set.
        mTelmenoIntegrator = bindTelmenoIntegrator(mBuildingID, mParentContext, mNAOMode);

    }

    /**
     * aDataManager must be non-null because its paths and versions are read at once. If the
     * building file is missing or its text does not parse, the API is still built, with no data
     * source and no positioning source.
     */
    public static QuasalixMobileAPI createNew(String aSessionID,
                                           Context aParentContext,
                                           QuasalixAPIDataManager aDataManager,
                                           IQuasalixMobileAPIDelegate aDelegate,
                                           String aBuildingID,
                                           boolean emulateLocation)
    {
        LOG.d("<QuasalixMobileAPI> initialising [" + QuasalixMobileAPI.getAPIVersionString() + "]");

        final String currentDataPath = aDataManager.getCurrentDataDirPathForBuildingID(aBuildingID);

        final String currentResourcePath = aDataManager.getCurrentResourcesDirPathForBuildingID(aBuildingID);

        LOG.d("  Data version: " + aDataManager.getCurrentDataVersionStringForBuildingID(aBuildingID));
        LOG.d("  Res version: " + aDataManager.getCurrentResourceVersionStringForBuildingID(aBuildingID));
        LOG.d("  PosDB version: " + aDataManager.getCurrentPosDBVersionStringForBuildingID(aBuildingID));
        LOG.d("  Data path: " + currentDataPath);
        LOG.d("  Resource path: " + currentResourcePath);

        // Example: building "B1" with data path "/d" reads "/d/buildingData.B1.json"; a null path
        // or ID gives null text.
        final String rawJSON = readDataFileForBuilding(aBuildingID, currentDataPath);
        final JSONObject rootObject = FromJSONMapDataSource.extractJSONfromTxt(rawJSON, LOG);

        final FromJSONMapDataSource dataSource;
        final IPositioningDataSource positioningDataSource;

        // Both must be present: the text can exist yet fail to parse, leaving rootObject null.
        if (Objects.allNonNull(rawJSON, rootObject)) {
            dataSource = new FromJSONMapDataSource(rootObject, LOG);
            positioningDataSource = new CachingPositioningDataSource(dataSource, LOG);
        }
        else {
            LOG.e("RAWJSON WAS NULL");

            dataSource = null;
            positioningDataSource = null;
        }

        // The same data source object also serves as the base class's group lookup.
        final ILookupGroup findGroups = dataSource;
        final NodeGraph nodeGraph = FromJSONLoader.buildNodeGraphFromJSONRoot(rootObject);

        return new QuasalixMobileAPI(aSessionID,
                                  aParentContext,
                                  aDataManager,
                                  aDelegate,
                                  aBuildingID,
                                  currentDataPath,
                                  currentResourcePath,
                                  dataSource,
                                  findGroups,
                                  nodeGraph,
                                  emulateLocation,
                                  positioningDataSource);
    }

    // ================================================================================
    // Static Utility Methods
    // ================================================================================

    private static String readDataFileForBuilding(String aBuildingID, String aBaseDataPath)
    {
        final String readTextFromFile;

        // A null building ID or base path gives null without touching the file system, which
        // createNew treats as missing data.
        if (Objects.allNonNull(aBuildingID, aBaseDataPath)) {

            final String fullFilePath = aBaseDataPath + "/"
                    + QuasalixMobileAPI.BUILDING_FILE_PREFIX + "."
                    + aBuildingID + "."
                    + QuasalixMobileAPI.BUILDING_FILE_SUFFIX;

            readTextFromFile = FileUtil.readTextFromFile(fullFilePath);
        }
        else {
            readTextFromFile = null;
        }

        return readTextFromFile;
    }

    @SuppressWarnings("javadoc")
    public static String getAPIVersionString()
    {
        return QuasalixMobileAPI.API_VERSION;
    }

    // ================================================================================
    // IQuasalixMobileAPI
    // ================================================================================

    @Override
    public void updateExternalData(String bldID)
    {
        // perform data sync
        if (mTelmenoIntegrator != null) {
            // The building ID argument is not used; the sync runs for whatever the integrator is
            // set up for, and its result comes back through onTelmenoDataSyncSuccess or
            // onTelmenoDataSyncError.
            mTelmenoIntegrator.doDataSync();
        }
    }

    private QuasalixTelmenoIntegrator bindTelmenoIntegrator(String aBuildingID,
                                                           Context aParentContext,
                                                           QuasalixTelmenoIntegrator.NAO_MODE aMode)
    {
        // Only constructs the integrator; bind() is called in onResume and release() in onDestroy.
        LOG.d("+++ BINDING INTEGRATOR: " + aMode);
        final QuasalixTelmenoIntegrator integrator = new QuasalixTelmenoIntegrator(aParentContext,
                                                                               aMode,
                                                                               this);

        return integrator;
    }

    @Override
    public void onTelmenoDataSyncSuccess()
    {
        // Sync outcomes are only logged; no state changes and nothing is forwarded to the
        // delegate.
        LOG.d("data sync success");
    }

    @Override
    public void onTelmenoDataSyncError(String errCode, String msg)
    {
        LOG.d("data sync failure");
    }

    private void notifyLocationClickedListeners(ILocation location)
    {
        // Callbacks run synchronously on the calling thread, in the set's unspecified order.
        for (ILocationClickCallback callback : this.mLocationClickCallbacks) {
            callback.locationClicked(location);
        }
    }

    private IMapLevelChangeEvent notifyLevelChangeListenersOfChangeFrom(ILevel aFromLevel,
                                                                        ILevel aToLevel)
    {
        // One event object is shared by all callbacks, so any callback can cancel the change or
        // name an alternative level, and later callbacks see that; the caller reads the result
        // after all have run.
        final MapLevelChangeEvent evt = new MapLevelChangeEvent();

        for (IMapLevelChangeCallback callback : this.mMapLevelChangeCallbacks) {

            final ILevel fromLevel = aFromLevel;
            final ILevel toLevel = aToLevel;

            callback.levelChangedTo(fromLevel, toLevel, evt);
        }

        return evt;
    }

    private void notifyMarkerClickListenersOfClickOn(String aMarkerID)
    {
        for (IMarkerClickCallback callback : mMarkerClickCallbacks) {
            callback.markerClicked(aMarkerID);
        }

    }

    private double calculateLinearDistance(double x1, double y1, double x2, double y2)
    {
        // Both coordinate pairs are wrapped as Points and the distance comes from
        // TrigUtil.distance.
        final Point p1 = new Point(x1, y1);
        final Point p2 = new Point(x2, y2);

        return TrigUtil.distance(p1, p2);
    }

    // ================================================================================
    // Map Construction
    // ================================================================================

    private void doMapLevelChangeTo(ILevel aToLevel)
    {
        // A null target, such as no displayable level above the top one, skips notification and
        // leaves the level unchanged but still redraws. A cancelled change moves to the event's
        // alternative level if one is given and otherwise stays put.
        if (aToLevel != null) {

            final ILevel oldLevel = mCurrentLevel;

            // BLOCKING notification to dispatch level change to all
            // callback listeners
            final IMapLevelChangeEvent evt = notifyLevelChangeListenersOfChangeFrom(oldLevel,
                                                                                   aToLevel);

            if (!evt.getIsCancelled()) {
                this.mCurrentLevel = aToLevel;
            }
            else if (evt.getAltLevel() != null) {
                this.mCurrentLevel = evt.getAltLevel();
            }

        }

        // still need to refresh UI
        this.initQuasalixUIObjectWithCurrentValues(this.mCurrentUIObject);
    }

    private QuasalixUIViewInternalImpl createQuasalixUIObject(ILevel aLevel,
                                                        IdFor<ILanguage> aLanguageID,
                                                        IdFor<ILanguage> aFallbackLanguageID,
                                                        IDestination aDest,
                                                        QuasalixPath aPath,
                                                        ILocation aPathStart,
                                                        ILocation aPathEnd)
    {
        final QuasalixUIViewInternalImpl uiImpl;

        // A null level gives a null view and leaves every current field untouched; otherwise all
        // current fields are overwritten first so later redraws of this view reuse the same state.
        if (aLevel != null) {

            mCurrentLevel = aLevel;

            mCurrentDestination = aDest;
            mCurrentPath = aPath;
            mCurrentPathStart = aPathStart;
            mCurrentPathEnd = aPathEnd;

            mCurrentLanguage = aLanguageID;
            mBackupLanguage = aFallbackLanguageID;

            uiImpl = new QuasalixUIViewInternalImpl(mParentContext,
                                                 mCurrentLevel,
                                                 this,
                                                 mCurrentResourcePath,
                                                 aLanguageID,
                                                 aFallbackLanguageID);

            this.initQuasalixUIObjectWithCurrentValues(uiImpl);
        }
        else {
            uiImpl = null;
        }

        return uiImpl;
    }

    private StoreLabelParams getStoreLabelParamsForDestloc(final IDestinationLocation aDestLoc)
    {
        final StoreLabelParams retVal;

        // A null destination location or one without a destination gives null, which
        // initStoreLabels skips. Otherwise a per-destination, per-location exception supplies the
        // label's position and rotation; with no exception the label sits on the location itself
        // with rotation 0.0.
        if (aDestLoc != null && aDestLoc.getDestination() != null) {

            final Map<IdFor<IDestination>, Map<IdFor<ILocation>, StoreLabelParams>> exceptions =
                     this.mMapDataSource.getStoreLabelExceptionsByDestID();

            if (exceptions != null
                    && exceptions.get(aDestLoc.getDestination().getObjectID()) != null) {
                final Map<IdFor<ILocation>, StoreLabelParams> paramsByLocID = exceptions.get(aDestLoc.getDestination()
                                                                                                     .getObjectID());

                final StoreLabelParams params = paramsByLocID.get(aDestLoc.getLocation()
                                                                          .getObjectID());

                if (params != null) {
                    retVal = params;
                }
                else {
                    retVal = new StoreLabelParams(aDestLoc.getLocation(), 0.0);
                }
            }
            else {
                retVal = new StoreLabelParams(aDestLoc.getLocation(), 0.0);
            }
        }
        else {
            retVal = null;
        }

        return retVal;
    }

    private void initStoreLabels(List<IDestination> aDestsArray,
                                 ILevel aLevel,
                                 String aLabelType,
                                 QuasalixUIViewInternalImpl aUIObject,
                                 IdFor<ILanguage> aLanguageID,
                                 IdFor<ILanguage> aBackupLanguageID,
                                 List<IDestination> aExclusionList)
    {
        if (aDestsArray != null) {
            for (IDestination dest : aDestsArray) {

                // A destination in the exclusion list gets no label; the secondary pass passes the
                // primary list here so a destination in both groups is labelled once, as primary.
                // Membership uses contains, so it follows the destinations' equals.
                if (aExclusionList != null ? !aExclusionList.contains(dest) : true) {
                    for (IDestinationLocation destLoc : dest.getDestinationLocations()) {

                        // One label is added per destination location on the given level, so a
                        // destination with two locations there gets two labels.
                        if (QuasalixUIViewUtil.isOnLevel(destLoc.getLocation(), aLevel)) {

                            final StoreLabelParams params = getStoreLabelParamsForDestloc(destLoc);

                            if (params != null) {
                                aUIObject.addStoreLabel(new QuasalixUIStoreLabel(MapUtils.getObjectName(dest),
                                                                              QuasalixUICoordinates.initFromILocation(params.getLocation()),
                                                                              params.getRotation(),
                                                                              dest.getDisplayNameForLanguage(aLanguageID,
                                                                                                             aBackupLanguageID),
                                                                              aLabelType));
                            }
                        }
                    }
                }
            }
        }
    }

    private void initQuasalixUIObjectWithCurrentValues(QuasalixUIViewInternalImpl aUIView)
    {
        // Redraws from the stored current fields and marker set, not from arguments, so the view
        // shows whatever the last showMap call and level change left behind.
        this.initQuasalixUIObject(aUIView,
                               this.mCurrentLevel,
                               this.mCurrentDestination,
                               this.mCurrentPath,
                               this.mCurrentPathStart,
                               this.mCurrentPathEnd,
                               this.mMapMarkers,
                               this.mCurrentLanguage,
                               this.mBackupLanguage);
    }

    private void initQuasalixUIObject(final QuasalixUIViewInternalImpl aUIView,
                                   final ILevel aLevel,
                                   final IDestination aDest,
                                   final QuasalixPath aPath,
                                   final ILocation aPathStart,
                                   final ILocation aPathEnd,
                                   final Set<QuasalixUIMapMarker> aMapMarkers,
                                   final IdFor<ILanguage> aLanguageID,
                                   final IdFor<ILanguage> aBackupLanguageID)
    {
        // The drawing is posted to the UI thread by casting the parent context to Activity.
        // Inside, the order is: set level, add stored markers, add primary then secondary labels,
        // switch map icon visibility off when a path is shown, add amenity markers, add transition
        // markers, then draw the path or the position marks.
        if (aUIView != null) {

            try
            {
                ((Activity)mParentContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        ILevel level = aLevel;

                        // level MUST be set
                        if (level != null) {

                            aUIView.setCurrentLevel(level);

                            // Only markers on this level are added; markers for other levels stay
                            // in the set for when those levels are shown.
                            if (aMapMarkers != null) {
                                for (QuasalixUIMapMarker marker : aMapMarkers) {
                                    if (QuasalixUIViewUtil.isOnLevel(marker, level)) {
                                        aUIView.addMapMarker(marker);
                                    }
                                }
                            }

                            final List<IDestination> alwaysLabelDests = QuasalixMobileAPI.this
                                                                                       .getAlwaysLabelTenantsForlevel(level);
                            QuasalixMobileAPI.this.initStoreLabels(alwaysLabelDests,
                                                                level,
                                                                QuasalixUIStoreLabel.LABELTYPE_PRIMARY,
                                                                aUIView,
                                                                aLanguageID,
                                                                aBackupLanguageID,
                                                                null);

                            final List<IDestination> secondaryAlwaysLabelDests = QuasalixMobileAPI.this
                                                                                                   .getSecondaryAlwaysLabelTenantsForlevel(level);
                            QuasalixMobileAPI.this.initStoreLabels(secondaryAlwaysLabelDests,
                                                                level,
                                                                QuasalixUIStoreLabel.LABELTYPE_SECONDARY,
                                                                aUIView,
                                                                aLanguageID,
                                                                aBackupLanguageID,
                                                                alwaysLabelDests);
                        }

                        // When a valid path is shown, map icon visibility is switched off before
                        // the amenity and transition markers are added below.
                        if (QuasalixPath.validatePathAndPathA(aPath)) {
                            aUIView.setAllMapIconVisibility(false);
                        }

                        // Map Icon loop
                        for (String amenityDestIDStr : QuasalixUIViewInternalImpl.getAllMapIconTypes()) {

                            // Each map icon type string is also looked up as a destination object
                            // ID among all destinations; a type with no matching destination adds
                            // nothing.
                            IDestination amenity = MapUtils.findObjectByObjID(amenityDestIDStr,
                                                                              QuasalixMobileAPI.this
                                                                                                 .getAllDestinations());

                            if (amenity != null
                                    && amenity.getDestinationLocations() != null) {

                                for (IDestinationLocation amenityDestLoc : amenity.getDestinationLocations()) {

                                    // The marker is placed at the pathing location of the
                                    // destination location, the same point pathing and click
                                    // matching use.
                                    ILocation forLoc = MapUtils.locationForPathing(amenityDestLoc);

                                    if (QuasalixUIViewUtil.isOnLevel(forLoc, level)) {

                                        // No amenity marker is placed at the path end location, so
                                        // the end mark added later is not shared with an amenity
                                        // icon.
                                        if (aPathEnd == null
                                                || !QuasalixUIViewUtil.isLocatedAt(amenityDestLoc, aPathEnd)) {

                                            final IDestinationClass destClass = QuasalixMobileAPI.this
                                                                                                   .calculateDestClassForDestLocation(amenityDestLoc);

                                            /*
                                             * Note: the destination class name
                                             * is used as the marker type, which
                                             * identifies the map icon resource
                                             * to use.
                                             */
                                            final String destClassString = MapUtils.getObjectName(destClass);

                                            QuasalixUIMapMarker marker = new QuasalixUIMapMarker(MapUtils.getObjectName(forLoc),
                                                                                           QuasalixUICoordinates.initFromILocation(forLoc),
                                                                                           null,
                                                                                           destClassString,
                                                                                           "flatsmall",
                                                                                           null,
                                                                                           false,
                                                                                           amenityDestIDStr);

                                            aUIView.addMapMarker(marker);
                                        }
                                    }
                                }
                            }
                        }

                        // Transition Icon loop

                        final Set<QuasalixPathNode> transNodes = QuasalixMobileAPI.this.getTransitionsForLevelNotInPath(level,
                                                                                                                  aPath);

                        // Transition nodes on this level that the path does not pass through each
                        // get a small flat marker whose type is the node type, placed at the
                        // node's location on this level.
                        for (QuasalixPathNode transNode : transNodes) {
                            // send node type as marker type
                            final String transType = QuasalixMobileAPI.this.getIconTypeForTransition(transNode);

                            QuasalixUIMapMarker marker = new QuasalixUIMapMarker(transNode.getID(),
                                                                           QuasalixUICoordinates.initFromPoint(transNode.getLocation(),
                                                                                                            level),
                                                                           null,
                                                                           transType,
                                                                           "flatsmall",
                                                                           null,
                                                                           false,
                                                                           transType);

                            aUIView.addMapMarker(marker);

                        }

                        // Path rendering logic
                        if (QuasalixPath.validatePathAndPathA(aPath)) {

                            // With a valid path, the path is drawn with its start, end, length in
                            // metres and time in minutes, and the destination location at the path
                            // end is marked when the destination has one at exactly those
                            // coordinates.
                            aUIView.setPath(aPath,
                                            QuasalixUICoordinates.initFromILocation(aPathStart),
                                            QuasalixUICoordinates.initFromILocation(aPathEnd),
                                            aPath.getMeters(),
                                            aPath.getMinutes());

                            final IDestinationLocation destEndLoc = QuasalixMobileAPI.findDestLocationForDestWithLocation(aDest,
                                                                                                                        aPathEnd);

                            if (destEndLoc != null) {
                                aUIView.markDestination(destEndLoc);
                            }

                        }
                        else {

                            // Without a valid path, the end is marked as a position, the start is
                            // marked green, and every location of the destination on this level is
                            // marked as well.
                            if (aPathEnd != null) {
                                aUIView.markPosition(aPathEnd);

                                final IDestinationLocation destEndLoc = QuasalixMobileAPI.findDestLocationForDestWithLocation(aDest,
                                                                                                                            aPathEnd);

                                if (destEndLoc != null) {
                                    aUIView.markDestination(destEndLoc);
                                }
                            }

                            if (aPathStart != null) {
                                aUIView.markPosition(aPathStart, "green", null);
                            }

                            if (aDest != null) {

                                for (IDestinationLocation destloc : aDest.getDestinationLocations()) {
                                    if (QuasalixUIViewUtil.isOnLevel(destloc.getLocation(), level)) {
                                        aUIView.markPosition(destloc.getLocation());
                                    }
                                }
                            }
                        }
                    }
                });
            }
            catch (Throwable e)
            {
                // Only exceptions raised while posting, such as a parent context that is not an
                // Activity failing the cast, are caught here; the Runnable itself runs later on
                // the UI thread, outside this try.
                LOG.w("Error caught during UI init: " + e.getMessage(), e);
            }
        }
    }

    private void markAllTenantsOn(QuasalixUIViewInternalImpl aUIObject,
                                  ILevel aLevel)
    {
        // Marks every tenant location on the level green at half opacity and each of its extra
        // click points yellow, which shows the points mapLocationClick measures clicks against.
        if (Objects.allNonNull(aUIObject, aLevel)) {

            // get all tenants and apply level filtering
            final List<IDestination> filteredDestList = this.filterDestinationList(this.getAllTenants(),
                                                                                   aLevel.getObjectID());

            // iterate over all destination-locations and mark them
            for (IDestination dest : filteredDestList) {
                for (IDestinationLocation destLoc : dest.getDestinationLocations()) {

                    if (destLoc.getLocation() != null
                            && QuasalixUIViewUtil.isOnLevel(destLoc.getLocation(),
                                                         aLevel)) {

                        final ILocation loc = destLoc.getLocation();

                        aUIObject.markPosition(loc, "green", "opacity50");

                        // mark the corresponding secondary map-click points if they exist
                        if (this.mMapDataSource.getExtraMapClickPointsByLocID() != null) {
                            final List<ILocation> extraLocs = this.mMapDataSource.getExtraMapClickPointsByLocID()
                                                                                                  .get(loc.getObjectID());

                            if (extraLocs != null) {
                                for (ILocation extraLoc : extraLocs) {
                                    aUIObject.markPosition(extraLoc, "yellow", "opacity50");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings("unused")
    private String dumpMapToString(Map<IdFor<ILocation>, List<ILocation>> aMap)
    {
        // Entries are appended without a separator: keys k1 and k2 give
        // "Map:[k1->[...]k2->[...]]", and a null map gives "Map:[]".
        StringBuilder mapDump = new StringBuilder();

        mapDump.append("Map:[");

        if (aMap != null) {
            for (IdFor<ILocation> key : aMap.keySet()) {
                List<ILocation> val = aMap.get(key);

                mapDump.append(key.toString())
                       .append("->")
                       .append(val.toString());
            }
        }
        mapDump.append("]");

        return mapDump.toString();
    }

    private static IDestinationLocation findDestLocationForDestWithLocation(IDestination aDest,
                                                                                ILocation aLocation)
    {
        IDestinationLocation retVal = null;

        // Returns the first destination location whose coordinates equal the target's exactly, as
        // doubles, on the same level ID; null for any null input or no match. For example, a
        // target at (10.0, 20.0) on level L matches only a location at exactly (10.0, 20.0) on L.
        if (aDest != null
                && aLocation != null
                && aDest.getDestinationLocations() != null) {

            for (IDestinationLocation destLoc : aDest.getDestinationLocations()) {

                if (destLoc.getLocation() != null) {

                    final ILocation loc = destLoc.getLocation();
                    // Each compared location, and the target, must have coordinates and a level,
                    // as both are dereferenced.
                    final ICoordinates locCoords = loc.getCoordinates();
                    final ICoordinates targetCoords = aLocation.getCoordinates();

                    if (locCoords.getX() == targetCoords.getX()
                            && locCoords.getY() == targetCoords.getY()
                            && loc.getLevel().getObjectID().equals(aLocation.getLevel().getObjectID())) {

                        retVal = destLoc;
                        break;
                    }
                }
            }
        }

        return retVal;
    }

    // Gets locations for pathing and locations used for secondary mapClicks.
    private Set<ILocation> getMapClickLocationArrayByDestLoc(IDestinationLocation aDestLoc)
    {
        // A set, so a point listed both as the pathing location and as an extra click point counts
        // once; a null destination location or location gives an empty set.
        final Set<ILocation> locations = new HashSet<ILocation>();

        if (aDestLoc != null && aDestLoc.getLocation() != null) {
            final ILocation loc = MapUtils.locationForPathing(aDestLoc);
            locations.add(loc);

            // Extra points are keyed by the pathing location's ID, which can differ from
            // destLoc.getLocation(); the extra-point map is read here without a null check, so the
            // data source must supply one.
            final List<ILocation> extraLocs = this.mMapDataSource.getExtraMapClickPointsByLocID()
                                                                                   .get(loc.getObjectID());

            if (extraLocs != null) {
                locations.addAll(extraLocs);
            }
        }

        return locations;
    }

    private double getMapClickThresholdForLocation(ILocation aLoc)
    {
        // A per-location exception keyed by location ID wins when present and not NaN. An
        // exception of 45 gives 45; a missing or NaN entry gives the default 30.
        final Double exceptionValue = this.mMapDataSource.getMapClickThresholdExceptions()
                                                                                  .get(aLoc.getObjectID());

        final double retVal;

        if (Objects.allNonNull(aLoc,
                               exceptionValue)
                && !Double.isNaN(exceptionValue.doubleValue())) {

            retVal = exceptionValue.doubleValue();
        }
        else {
            retVal = QuasalixMobileAPI.DEFAULT_MAPCLICK_PROXIMITY_THRESHOLD;
        }

        return retVal;
    }

    private Set<QuasalixPathNode> getTransitionsForLevelNotInPath(ILevel aLevel,
                                                               QuasalixPath aPath)
    {
        final Set<QuasalixPathNode> transitions = new HashSet<QuasalixPathNode>();

        // A null level gives an empty set. The level's map tag keys the transition cache; a null
        // path returns every transition on the level, otherwise nodes whose IDs are on the path
        // are left out. A new set is built on each call.
        if (aLevel != null) {

            final String lvlMapTag = MapUtils.getMapTag(aLevel);
            final List<QuasalixPathNode> transitionsForLevel = mTransitionsByLevelMT.get(lvlMapTag);

            if (transitionsForLevel != null) {

                for (QuasalixPathNode p : transitionsForLevel) {
                    if (aPath == null
                            || !aPath.containsNodeID(p.getID())) {
                        transitions.add(p);
                    }
                }
            }
        }

        return transitions;
    }

    // ================================================================================
    // Other methods only called internally by API
    // ================================================================================

    private boolean hasDests(IGroup toCheck)
    {
        // True for a non-null group with at least one destination.
        return toCheck != null
                && !CollectionUtils.isNullOrEmpty(toCheck.getDestinations());
    }

    // TODO: we could have these in a map with the key being
    // StoreListLabelAlways/STORE_LIST_LABEL_ALWAYS_SECONDARY
    private List<IDestination> getAlwaysLabelTenantsForlevel(ILevel aLevel)
    {
        // The group is looked up by name on each call and its members are filtered to the level's
        // ID; a missing or empty group gives null, which initStoreLabels accepts. aLevel must be
        // non-null when the group has members.
        final IGroup grpShowLabelAlways = this.mGLookup.lookupGroupByName(QuasalixMobileAPI.STORE_LIST_LABEL_ALWAYS);

        final List<IDestination> dests;

        if (hasDests(grpShowLabelAlways)) {
            dests = this.filterDestinationList(CollectionUtils
            .asList(grpShowLabelAlways.getDestinations()),
                                               aLevel.getObjectID());
        }
        else {
            dests = null;
        }

        return dests;
    }

    private List<IDestination> getSecondaryAlwaysLabelTenantsForlevel(ILevel aLevel)
    {
        // Same lookup and level filter as the primary list, for the secondary group; null when
        // that group is missing or empty.
        final IGroup grpShowLabelAlwaysSecondary =
                 this.mGLookup.lookupGroupByName(QuasalixMobileAPI.STORE_LIST_LABEL_ALWAYS_SECONDARY);

        final List<IDestination> dests;

        if (hasDests(grpShowLabelAlwaysSecondary)) {
            dests = this.filterDestinationList(CollectionUtils
            .asList(grpShowLabelAlwaysSecondary.getDestinations()),
                                               aLevel.getObjectID());
        }
        else {
            dests = null;
        }

        return dests;
    }

    private boolean isShowAllLocationDest(IDestination aDest)
    {
        boolean retVal;

        if (aDest != null) {
            // A null destination gives false; otherwise true only if the group exists, has
            // destinations, and one of them has this destination's object ID.
            final IGroup showAllLocDests = mGLookup.lookupGroupByName(DEST_SHOW_ALL_LOCATIONS);

            if (hasDests(showAllLocDests)
                    && ObjectWithID.findFirstByID(showAllLocDests.getDestinations(),
                                                  aDest.getObjectID()) != null) {
                retVal = true;
            }
            else {
                retVal = false;
            }
        }
        else {
            retVal = false;
        }

        return retVal;
    }

    // ================================================================================
    // IQuasalixDataManagerDelegate
    // ================================================================================

    @Override
    public boolean dataCheckingEnabledForBuildingID(String aBuildingID)
    {
        boolean retVal;

        // Without a delegate, new-data checks stay enabled.
        if (mDelegate != null) {
            retVal = mDelegate.apiShouldCheckForNewData();
        }
        else {
            retVal = true;
        }

        return retVal;
    }

    @Override
    public void newDataVersionReceived(String dataVersion,
                                       String aBuildingID)
    {
        if (mDelegate != null) {
            // Only the version string is forwarded; the building ID is dropped, and the API keeps
            // using the data it loaded at startup.
            mDelegate.newDataVersionReceived(dataVersion);
        }
    }

    // ================================================================================
    // IQuasalixUIViewController
    // ================================================================================

    @Override
    public void btnLevelUpPressed()
    {
        // The base class picks the next displayable level above; at the top it gives null, so
        // doMapLevelChangeTo just redraws the current level.
        final ILevel toLevel = this.getDisplayableLevelAbove(this.mCurrentLevel);

        doMapLevelChangeTo(toLevel);
    }

    @Override
    public void btnLevelDownPressed()
    {
        // Mirror of the level-up case; at the bottom the level stays and the view is redrawn.
        final ILevel toLevel = this.getDisplayableLevelBelow(this.mCurrentLevel);

        doMapLevelChangeTo(toLevel);
    }

    // TODO: Map click locations -> needs to be reviewed & recoded
    @Override
    public void mapLocationClick(ILevel level,
                                 double x,
                                 double y)
    {
        // A null level or a NaN coordinate ignores the click. Otherwise every tenant on the
        // clicked level is searched: each destination location supplies its pathing location and
        // extra click points, and points on other levels are skipped. Listeners receive the
        // winning destination location's own location, not the clicked point.
        if (level != null && !Double.isNaN(x) && !Double.isNaN(y)) {

            // The view's x and y are used unchanged as map coordinates.
            final double scaledX = x;
            final double scaledY = y;

            IDestinationLocation closesDestLoc = null;
            double closestDist = -1;

            final List<IDestination> filteredDestList = this.filterDestinationList(this.getAllTenants(),
                                                                                   level.getObjectID());

            for (IDestination dest : filteredDestList) {

                if (dest.getDestinationLocations() != null) {
                    for (IDestinationLocation destLoc : dest.getDestinationLocations()) {

                        final Set<ILocation> clickPoints = getMapClickLocationArrayByDestLoc(destLoc);

                        for (ILocation loc : clickPoints) {

                            if (loc.getLevel() != null && loc.getLevel()
                                                             .getObjectID()
                                                             .equals(level.getObjectID())) {

                                // TODO: we NEED to cache these values somewhere
                                ICoordinates coords = loc.getCoordinates();

                                double distance = this.calculateLinearDistance(scaledX,
                                                                               scaledY,
                                                                               coords.getX(),
                                                                               coords.getY());

                                // A point becomes the best only if it is nearer than the current
                                // best (or none is chosen yet) and within the threshold of its
                                // destination location, taken from destLoc.getLocation() rather
                                // than the clicked point. With threshold 30, a point at distance
                                // 10 is taken; a later point at distance 5 replaces it; one at 40
                                // never does.
                                if (distance < closestDist || closesDestLoc == null) {
                                    if (distance < this.getMapClickThresholdForLocation(destLoc.getLocation())) {
                                        closesDestLoc = destLoc;
                                        closestDist = distance;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // closestDist leaves -1 only when a point is chosen, so this test and the repeated
            // threshold check hold for any chosen point.
            if (closesDestLoc != null
                    && closestDist != -1
                    && closestDist < this.getMapClickThresholdForLocation(closesDestLoc.getLocation())) {

                // notify location click listeners
                this.notifyLocationClickedListeners(closesDestLoc.getLocation());
            }
        }
    }

    @Override
    public void mapIconClick(String iconID)
    {
        // The icon ID is passed to every marker callback as received from the view.
        notifyMarkerClickListenersOfClickOn(iconID);
    }

    @Override
    public void requestLevelChangeToLevelID(String aLevelID)
    {
        // An unknown level ID gives null, so the change is skipped and only a redraw happens.
        ILevel toLevel = MapUtils.findObjectByObjID(aLevelID,
                                                                      this.getLevels());

        doMapLevelChangeTo(toLevel);
    }

    @Override
    public String getIconTypeForTransition(QuasalixPathNode aPathNode)
    {
        // The raw node type is used as the icon type, which is also the marker type given to
        // transition markers.
        return aPathNode != null ? aPathNode.getNodeType() : null;
    }

    @Override
    public boolean isTransition(QuasalixPathNode aPathNode)
    {
        // Membership in the transition ID set from the data source; a null node or node ID gives
        // false.
        return aPathNode != null && aPathNode.getID() != null
                ? this.mTransitionNodeIDs.contains(aPathNode.getID()) : false;
    }

    @Override
    public String getDisplayNameForTransition(QuasalixPathNode aPathNode)
    {
        // For example node type "lift" gives "lifts" and "esc" gives "escalator"; a null or
        // unlisted node type gives null.
        return aPathNode != null && aPathNode.getNodeType() != null ? QuasalixMobileAPI.TRANSITION_LABELS
                                                                                                       .get(aPathNode.getNodeType())
                : null;
    }

    @Override
    public ILevel getLevelByMapTag(String aMapTag)
    {
        // Looks the tag up among the data source's levels, so a data source must exist.
        return MapUtils.getLevelByMapTag(aMapTag,
                                                       this.mMapDataSource.getLevels());
    }

    @Override
    public IDestinationClass getDestinationClassForDestLoc(IDestinationLocation aDestLoc)
    {
        return calculateDestClassForDestLocation(aDestLoc);
    }

    @Override
    public boolean isShowAllLocs(IDestination aDest)
    {
        return isShowAllLocationDest(aDest);
    }

    // ================================================================================
    // IQuasalixAPI Implementation
    // ================================================================================

    @Override
    public final String getAPIVersion()
    {
        return QuasalixMobileAPI.API_VERSION;
    }

    @Override
    public final String getDataVersion()
    {
        // The snapshot from construction; it does not change when the manager later installs newer
        // data.
        return this.mDataVersionAtStartup;
    }

    @Override
    public final boolean isLatestData()
    {
        // True only when the snapshot, manager and building ID are all non-null and the snapshot
        // equals the manager's current version; once newer data is installed this turns false for
        // the life of this instance.
        return Objects.allNonNull(this.mDataVersionAtStartup,
                                  this.mDataManager,
                                  this.mBuildingID)
                && Objects.equal(this.mDataVersionAtStartup,
                                 this.mDataManager.getCurrentDataVersionStringForBuildingID(this.mBuildingID));
    }

    @SuppressWarnings("nls")
    @Override
    public String getExtendedVersionInfo()
    {
        // Builds a five-line summary of API, data manager, data, resource and position database
        // versions; the data manager must be non-null.
        return StringUtil.safeFormat("QuasalixAPI: %s\n" +
                                     " - DataMgr: %s\n" +
                                     " - Data: %s\n" +
                                     " - Resource: %s\n" +
                                     " - PosDB: %s",
                                     this.getAPIVersion(),
                                     QuasalixAPIDataManager.getVersionString(),
                                     this.mDataManager.getCurrentDataVersionStringForBuildingID(this.mBuildingID),
                                     this.mDataManager.getCurrentResourceVersionStringForBuildingID(this.mBuildingID),
                                     this.mDataManager.getCurrentPosDBVersionStringForBuildingID(this.mBuildingID));

    }

    // ================================================================================
    // IQuasalixAPI Implementation - Map
    // ================================================================================

    @Override
    public void onPause()
    {
        // Pausing only logs; the integrator stays bound until onDestroy.
        LOG.i("ONPAUSE RECEIVED"); //$NON-NLS-1$
    }

    @Override
    public void onResume()
    {
        LOG.i("ONRESUME RECEIVED"); //$NON-NLS-1$
        // The integrator is bound here each time the host resumes and released in onDestroy, so
        // positioning needs onResume to have been called first.
        this.mTelmenoIntegrator.bind();
    }

    @Override
    public void onDestroy()
    {
        LOG.i("ONDESTROY RECEIVED"); //$NON-NLS-1$
        this.mTelmenoIntegrator.release();
    }

    @Override
    public IdFor<ILevel> getDefaultLevelID()
    {
        return this.mMapDataSource.getDefaultLevelID();
    }

    @Override
    public QuasalixUIView showMapWithLevel(IdFor<ILevel> levelObjectID,
                                        IdFor<ILanguage> languageID,
                                        IdFor<ILanguage> fallbackLanguageID)
    {
        checkValidOID("showMapWithLevel#languageID", languageID);
        checkValidOptionalOID("showMapWithLevel#fallbackLanguageID", fallbackLanguageID);

        // An unknown level ID gives null, so createQuasalixUIObject returns null and this method
        // returns null.
        this.mCurrentLevel = this.getLevelByObjectID(levelObjectID);

        // No destination, path or path ends are passed, so those current fields are cleared and
        // the view shows the level with stored markers, labels, amenity and transition icons only.
        this.mCurrentUIObject = this.createQuasalixUIObject(this.mCurrentLevel,
                                                         languageID,
                                                         fallbackLanguageID,
                                                         null,
                                                         null,
                                                         null,
                                                         null);

        return this.mCurrentUIObject;

    }

    @Override
    public QuasalixUIView showMapWithLevel(IdFor<ILevel> levelObjectID,
                                        IdFor<IDestination> destObjectID,
                                        IdFor<ILanguage> languageID,
                                        IdFor<ILanguage> fallbackLanguageID)
    {
        checkValidOID("showMapWithLevel#languageID", languageID);
        checkValidOptionalOID("showMapWithLevel#fallbackLanguageID", fallbackLanguageID);

        this.mCurrentLevel = this.getLevelByObjectID(levelObjectID);

        // With a destination but no path ends, the redraw marks each of the destination's
        // locations on this level.
        this.mCurrentUIObject = this.createQuasalixUIObject(this.mCurrentLevel,
                                                         languageID,
                                                         fallbackLanguageID,
                                                         this.getDestFromTenantAndDestinations(destObjectID),
                                                         null,
                                                         null,
                                                         null);
        return this.mCurrentUIObject;
    }

    @Override
    public QuasalixUIView showMapWithDestination(IdFor<IDestination> destObjectID,
                                              IDestinationLocation destLocation,
                                              IdFor<ILanguage> languageID,
                                              IdFor<ILanguage> fallbackLanguageID)
    {
        checkValidOID("showMapWithLevel#languageID", languageID);
        checkValidOptionalOID("showMapWithLevel#fallbackLanguageID", fallbackLanguageID);

        // destLocation and its location must be non-null; the view opens on that location's level,
        // and the location is passed as the path end so it is marked as a position and its
        // destination location is marked.
        this.mCurrentLevel = destLocation.getLocation().getLevel();

        this.mCurrentUIObject = this.createQuasalixUIObject(this.mCurrentLevel,
                                                         languageID,
                                                         fallbackLanguageID,
                                                         this.getDestFromTenantAndDestinations(destObjectID),
                                                         null,
                                                         null,
                                                         destLocation.getLocation());

        return this.mCurrentUIObject;
    }

    @Override
    public QuasalixUIView showMapWithPath(IDestinationLocation pathStart,
                                       IDestinationLocation pathEnd,
                                       IQuasalixMapAPI.PathType pathType,
                                       IdFor<ILanguage> languageID,
                                       IdFor<ILanguage> fallbackLanguageID)
    {
        // Both ends are converted by MapUtils.locationForPathing, the same conversion used for
        // amenity markers and click points.
        final ILocation startLoc = MapUtils.locationForPathing(pathStart);
        final ILocation endLoc = MapUtils.locationForPathing(pathEnd);

        return createUIViewWithPath(startLoc,
                                    endLoc,
                                    pathEnd,
                                    pathType,
                                    languageID,
                                    fallbackLanguageID);
    }

    /**
     * Tries a path first; without a path finder, a missing end or no valid path, it falls back in
     * order to the end destination, then the start location, then the end location, then the
     * default level, and returns null when none applies.
     */
    private QuasalixUIView createUIViewWithPath(ILocation pathStart,
                                             ILocation pathEnd,
                                             final IDestinationLocation aEndDestLoc,
                                             IQuasalixMapAPI.PathType pathType,
                                             IdFor<ILanguage> languageID,
                                             IdFor<ILanguage> fallbackLanguageID)
    {
        checkValidOID("showMapWithLevel#languageID", languageID);
        checkValidOptionalOID("showMapWithLevel#fallbackLanguageID", fallbackLanguageID);

        // A path is only sought when both ends and a path finder exist.
        if (Objects.allNonNull(pathStart, pathEnd, this.mPathFinder)) {

            final QuasalixPath path = this.mPathFinder.findPathWithStartNodeID(pathStart,
                                                                                              pathEnd,
                                                                                              pathType);

            final IDestination endDest;
            if (aEndDestLoc != null) {
                endDest = aEndDestLoc.getDestination();
            }
            else {
                endDest = null;
            }

            // An invalid path falls through to the fallbacks; a valid path whose start level
            // yields no view falls through as well.
            if (QuasalixPath.validatePathAndPathA(path)) {

                this.mCurrentLevel = pathStart.getLevel();

                this.mCurrentUIObject = this.createQuasalixUIObject(this.mCurrentLevel,
                                                                 languageID,
                                                                 fallbackLanguageID,
                                                                 endDest,
                                                                 path,
                                                                 pathStart,
                                                                 pathEnd);

                if (this.mCurrentUIObject != null) {

                    // The view is centred on the path start, and the map opens on the start's
                    // level.
                    this.mCurrentUIObject.setMapCentre(pathStart);

                    return this.mCurrentUIObject;
                }
            }
            else {
                LOG.d("Got a null path: st=" + pathStart + " end=" + pathEnd); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        // When an end destination location is given but has no destination, none of the later
        // branches run and null is returned.
        if (pathEnd != null && aEndDestLoc != null) {
            // if no path we render destination at 2nd param
            final IDestination pathEndDest = aEndDestLoc.getDestination();

            if (Objects.allNonNull(pathEnd, pathEndDest)) {
                return showMapWithDestination(pathEndDest.getObjectID(),
                                              aEndDestLoc,
                                              languageID,
                                              fallbackLanguageID);
            }
        }
        else if (pathStart != null) {
            // if no path we render start location
            this.mCurrentLevel = pathStart.getLevel();

            this.mCurrentUIObject = this.createQuasalixUIObject(this.mCurrentLevel,
                                                             languageID,
                                                             fallbackLanguageID,
                                                             null,
                                                             null,
                                                             pathStart,
                                                             pathEnd);

            if (this.mCurrentUIObject != null) {

                this.mCurrentUIObject.setMapCentre(pathStart);

                return this.mCurrentUIObject;
            }
        }
        else if (pathEnd != null) {
            // Only the end is known: the view opens on the end's level, centred there, with the
            // end marked.
            this.mCurrentLevel = pathEnd.getLevel();

            this.mCurrentUIObject = this.createQuasalixUIObject(this.mCurrentLevel,
                                                             languageID,
                                                             fallbackLanguageID,
                                                             null,
                                                             null,
                                                             pathStart,
                                                             pathEnd);

            if (this.mCurrentUIObject != null) {

                this.mCurrentUIObject.setMapCentre(pathEnd);

                return this.mCurrentUIObject;
            }
        }
        else if (this.getDefaultLevelID() != null) {

            // Neither end is known: the plain default-level view is shown.
            return this.showMapWithLevel(this.getDefaultLevelID(),
                                         languageID,
                                         fallbackLanguageID);
        }
        return null;
    }

    @Override
    public ILocation getLocationByID(String locID)
    {
        // Searches data source locations first, then path nodes, turning a matching node into a
        // location with the known levels; a null ID or no match gives null. A path finder must
        // exist when the ID is not a location.
        if (locID != null) {

            ILocation location = MapUtils.findObjectByObjID(locID,
                                                                   this.mMapDataSource.getAllLocations());
            if (location != null) {
                return location;
            }
            else {
                final QuasalixPathNode pNode = this.mPathFinder.getPathNodeByID(locID);

                if (pNode != null) {
                    return MapUtils.locationFromPathNode(pNode,
                                                                     this.getLevels());
                }
            }
        }
        return null;
    }

    @Override
    public void addMapMarkerWithID(final String markerID,
                                   final String markerType,
                                   final ILevel level,
                                   final ICoordinates coordinates)
    {
        // A null level or coordinates is ignored silently. The marker is only stored: the current
        // view shows it at the next redraw, such as a level change or a new showMap call. Its
        // "pointer" style and true flag differ from the "flatsmall", false amenity markers.
        if (level != null && coordinates != null) {
            this.mMapMarkers.add(new QuasalixUIMapMarker(markerID,
                                                      QuasalixUICoordinates.initFromCoordinates(coordinates,
                                                                                             level),
                                                      null,
                                                      markerType,
                                                      "pointer", //$NON-NLS-1$
                                                      null,
                                                      true,
                                                      null));
        }
    }

    @Override
    public void removeMapMarkerWithID(final String markerID)
    {
        // Matches are gathered first and removed afterwards, because removing during the for-each
        // over a HashSet would throw ConcurrentModificationException. Every marker with the ID is
        // removed; the current view keeps them until its next redraw.
        final Set<QuasalixUIMapMarker> toRemove = new HashSet<QuasalixUIMapMarker>();

        for (QuasalixUIMapMarker marker : this.mMapMarkers) {
            if (marker.getMarkerID()
                      .equals(markerID)) {
                toRemove.add(marker);
            }
        }

        this.mMapMarkers.removeAll(toRemove);
    }

    @Override
    public void clearAllMapMarkers()
    {
        // Only the stored set is cleared; markers already in a view stay there until a new view is
        // created.
        this.mMapMarkers.clear();
    }

    @Override
    public void registerMarkerClickCallback(IMarkerClickCallback callbackObject)
    {
        // Null callbacks are ignored and a repeated registration keeps one entry; the remove
        // methods return whether the object was registered.
        if (callbackObject != null) {
            this.mMarkerClickCallbacks.add(callbackObject);
        }
    }

    @Override
    public boolean removeMarkerClickCallback(IMarkerClickCallback callbackObject)
    {
        return this.mMarkerClickCallbacks.remove(callbackObject);
    }

    @Override
    public void registerLocationClickCallback(ILocationClickCallback callbackObject)
    {
        if (callbackObject != null) {
            this.mLocationClickCallbacks.add(callbackObject);
        }
    }

    @Override
    public boolean removeLocationClickCallback(ILocationClickCallback callbackObject)
    {
        return this.mLocationClickCallbacks.remove(callbackObject);
    }

    @Override
    public void registerMapLevelChangeCallback(IMapLevelChangeCallback callbackObject)
    {
        if (callbackObject != null) {
            this.mMapLevelChangeCallbacks.add(callbackObject);
        }
    }

    @Override
    public boolean removeMapLevelChangeClickCallback(IMapLevelChangeCallback callbackObject)
    {
        return this.mMapLevelChangeCallbacks.remove(callbackObject);
    }

    @Override
    public void registerGeofenceEventCallback(IGeofenceEventCallback callbackObject)
    {
        if (callbackObject != null) {
            this.mGeofenceCallbacks.add(callbackObject);
        }
    }

    @Override
    public boolean removeGeofenceEventCallbackk(IGeofenceEventCallback callbackObject)
    {
        return this.mGeofenceCallbacks.remove(callbackObject);
    }

    @Override
    public boolean supportsPositioning()
    {
        // Always true, so the unsupported-feature branch in doGetLocation is never taken.
        return true;
    }

    @Override
    public boolean hardwareSupportsPositioning()
    {
        // Reports the integrator's device compatibility, false without an integrator.
        return this.mTelmenoIntegrator != null
                ? this.mTelmenoIntegrator.getDeviceIsNAOCompatible()
                : false;
    }

    @Override
    public boolean hardwareSupportsBTLEPositioning()
    {
        // BTLE support is only reported when the device is compatible for positioning at all.
        return this.mTelmenoIntegrator != null
                && this.hardwareSupportsPositioning()
                ? this.mTelmenoIntegrator.getDeviceIsBTLECompatible()
                : false;
    }

    @Override
    public void getCurrentLocation(IGetLocationCallback callback)
    {
        // Reset state
        LOG.d("==== GETTING CURRENT LOCATION ===="); //$NON-NLS-1$
        // Clears the fallback reading so one from an earlier request cannot be returned; the run
        // starts at attempt 0.
        this.mMostAccurateLocation = null;

        this.doGetLocation(callback, 0);
    }

    /**
     * The first attempt runs on the caller's thread; retries run on Timer threads, so the callback
     * may be invoked from a background thread.
     */
    private void doGetLocation(final IGetLocationCallback callback,
                               final int attemptNumber)
    {
        final int currentAttemptNumber = attemptNumber;

        LOG.d("Doing getLocation [" + currentAttemptNumber + "]"); //$NON-NLS-1$ //$NON-NLS-2$

        if (callback == null) {
            LOG.d("ERROR: getLocation() call back is null - bailing"); //$NON-NLS-1$
        }
        else if (!this.supportsPositioning()) {

            LOG.d("Positioning not supported by this centre: returning error [ERR_FEATURE_UNSUPPORTED]"); //$NON-NLS-1$
            callback.locationError("ERR_FEATURE_UNSUPPORTED");
        }
        else if (currentAttemptNumber > QuasalixMobileAPI.MAX_NUMBER_POSITION_QUERY_ATTEMPTS) {
            this.retryDoGetLocation(callback, currentAttemptNumber);
        }
        else if (this.mTelmenoIntegrator == null) {
            LOG.d("ERROR: telmeno integrator is null: returning [ERR_INTERNAL_ERROR]"); //$NON-NLS-1$
            callback.locationError("ERR_INTERNAL_ERROR");

        }
        else {
            long currTime;
            long timeDiff;
            float reportedAccuracy;

            final Location naoLocation = this.mTelmenoIntegrator.getLocation();

            // With no reading, an out-of-service or device-incompatible status ends the run at
            // once with an error; any other status waits and retries.
            if (naoLocation == null) {
                // No location available - check NAO errors/codes and any error
                // bailouts
                QuasalixTelmenoIntegrator.NAO_STATUS currStatus = this.mTelmenoIntegrator.getStatus();

                switch (currStatus) {
                    case OUT_OF_SERVICE:

                        LOG.d("NAO positioning out of service: returning [ERR_POSITION_UNAVAILABLE]"); //$NON-NLS-1$
                        callback.locationError("ERR_POSITION_UNAVAILABLE");
                        break;

                    case DEVICE_INCOMPATIBLE:

                        LOG.d("ERROR: device is incompatible: returning [ERR_DEVICE_IMCOMPATIBLE]"); //$NON-NLS-1$
                        callback.locationError("ERR_DEVICE_IMCOMPATIBLE");
                        break;

                    default:
                        // Wait for response
                        LOG.d("Waiting for location..."); //$NON-NLS-1$
                        this.retryDoGetLocation(callback, currentAttemptNumber);
                        break;
                }

            }
            else {
                LOG.d("--- LOCATION RECEIVED:"); //$NON-NLS-1$

                // NAO timestamps may be in seconds rather than ms
                final Date now = new Date();

                // The normalised timestamp only feeds the logged age; how old a reading is does
                // not affect whether it is accepted.
                final long naoTime = this.getFixedNAOLocationTime(naoLocation);

                currTime = now.getTime();
                timeDiff = currTime - naoTime;

                LOG.d("   TIME: now=" + currTime + " nao=" + naoLocation.getTime() + " diff=" + timeDiff); //$NON-NLS-1$

                // A reading without accuracy gets -1, which skips the accuracy checks below, so it
                // is accepted as it is.
                if (naoLocation.hasAccuracy()) {
                    reportedAccuracy = naoLocation.getAccuracy();
                }
                else {
                    reportedAccuracy = -1.0F;
                }

                LOG.d("   ACCURACY: " + reportedAccuracy); //$NON-NLS-1$

                // Example: accuracy 5 is accepted; 40 retries and becomes the fallback if no kept
                // reading is better; 150 retries and is discarded. An accuracy of 0 is not greater
                // than 0, so it is accepted like a missing one.
                if (reportedAccuracy > 0) {
                    // Retry unless accuracy is within the retry threshold
                    if (reportedAccuracy < QuasalixMobileAPI.ACCURACY_RETRY_THRESHOLD) {
                        LOG.d("   Accuracy ok"); //$NON-NLS-1$
                    }
                    else {
                        LOG.d("Insufficient accuracy: [" + reportedAccuracy + "]. Retrying..."); //$NON-NLS-1$ //$NON-NLS-2$

                        if (reportedAccuracy < QuasalixMobileAPI.ACCURACY_REJECT_THRESHOLD) {

                            // If no acceptable location is found we perform a
                            // last-resort return of most accurate location so
                            // far
                            if (this.mMostAccurateLocation == null
                                    || this.mMostAccurateLocation.getAccuracy() > reportedAccuracy) {

                                LOG.d("   Keeping as most accurate location so far");
                                this.mMostAccurateLocation = naoLocation;
                            }
                        }

                        this.retryDoGetLocation(callback, currentAttemptNumber);
                        return;
                    }
                }

                // All good - transform and return
                this.checkAndReturnLocation(naoLocation, callback, attemptNumber, true);

            }
        }
    }

    private long getFixedNAOLocationTime(Location location)
    {
        final long retVal;

        // A time of 0 or less gives -1. Values below 9999999999 are taken as seconds and
        // multiplied by 1000, so 1500000000 becomes 1500000000000; larger values are taken as
        // milliseconds and kept.
        if (location != null && location.getTime() > 0) {

            if (location.getTime() < 9999999999l) { // if in seconds, not ms
                retVal = location.getTime() * 1000l;
            }
            else {
                retVal = location.getTime();
            }
        }
        else {
            retVal = -1l;
        }

        return retVal;
    }

    private void checkAndReturnLocation(Location naoLocation,
                                        IGetLocationCallback callback,
                                        final int attemptNumber,
                                        final boolean retryOnFailure)
    {
        // The reading is transformed to node space and snapped to a map location; a failed
        // transform or snap retries when retryOnFailure is true, and goes to the error fallback
        // when it is false, as for the final fallback reading.
        final NodeSpaceCoords nodeCoords = this.validateAndTransformLocation(naoLocation);

        if (nodeCoords != null) {
            final ILocation snappedLocation = this.findClosestLocationTo(nodeCoords);

            if (snappedLocation != null) {
                LOG.d("Location snap OK. Returning location"); //$NON-NLS-1$
                callback.locationFound(snappedLocation);
            }
            else {
                LOG.d("Snapped location returned null: [" + nodeCoords + "]"); //$NON-NLS-1$ //$NON-NLS-2$

                if (retryOnFailure) {
                    this.retryDoGetLocation(callback, attemptNumber);
                }
                else {
                    this.doGetLocationError(callback);
                }
            }
        }
        else {
            LOG.d("Received invalid transformed coords. Retrying...");

            if (retryOnFailure) {
                this.retryDoGetLocation(callback, attemptNumber);
            }
            else {
                this.doGetLocationError(callback);
            }
        }
    }

    private void retryDoGetLocation(final IGetLocationCallback callback,
                                    final int currentAttemptNumber)
    {
        // At the attempt limit the best kept reading gets one last check with no further retry;
        // without one the error fallback runs. Below the limit a new Timer schedules the next
        // attempt 2500 ms later on its own thread.
        LOG.d("Retrying to acquire location"); //$NON-NLS-1$
        if (callback == null) {
            LOG.d("ERROR: getLocation() call back is null - bailing"); //$NON-NLS-1$
        }
        else if (currentAttemptNumber >= MAX_NUMBER_POSITION_QUERY_ATTEMPTS) {
            LOG.d("--- Position wait exceeded"); //$NON-NLS-1$

            if (this.mMostAccurateLocation != null) {
                LOG.d("Returning most accurate location [" + this.mMostAccurateLocation.getAccuracy() + "]: " + this.mMostAccurateLocation.toString()); //$NON-NLS-1$ //$NON-NLS-2$
                this.checkAndReturnLocation(this.mMostAccurateLocation,
                                            callback,
                                            currentAttemptNumber,
                                            false);
            }
            else {
                this.doGetLocationError(callback);
            }
        }
        else {

            final Timer timer = new Timer();

            try
            {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run()
                    {
                        QuasalixMobileAPI.this.doGetLocation(callback, currentAttemptNumber + 1);
                    }
                },
                               QuasalixMobileAPI.POSITION_QUERY_RETRY_DELAY_MS);

            }
            catch (Exception e)
            {
                LOG.e("Exception caught scheduling delayed task: " + e.getMessage(), //$NON-NLS-1$
                          e);
                // If scheduling throws, the run ends with an unknown error.
                callback.locationError("ERR_UNKNOWN");
            }
        }
    }

    private void doGetLocationError(IGetLocationCallback callback)
    {
        LOG.d("Unable to acquire location."); //$NON-NLS-1$
        // Needs the integrator for the status log. A simulated location, when set, is reported as
        // found; otherwise the run ends with a position-unavailable error.
        LOG.d("   NAOStatus:" + this.mTelmenoIntegrator.getStatusString()); //$NON-NLS-1$

        if (this.mSimulatedLocation != null) {
            LOG.d("Returning simulated location."); //$NON-NLS-1$
            callback.locationFound(this.mSimulatedLocation);
        }
        else {
            LOG.d("No simulated location set: returning [ERR_POSITION_UNAVAILABLE]");
            callback.locationError("ERR_POSITION_UNAVAILABLE");
        }
    }

    private NodeSpaceCoords validateAndTransformLocation(Location location)
    {
        LOG.d("Attempting local transform of returned location: [" + location + "]"); //$NON-NLS-1$ //$NON-NLS-2$

        if (location != null) {
            // Transforms with the data source's levels, then requires each coordinate's magnitude
            // to be at most half the map size. With a 2000 by 1200 map, (900, -500) passes and
            // (1100, 0) is rejected.
            final NodeSpaceCoords nodeCoords = CentreTransforms.toNodeSpace(location,
                                                                            this.mMapDataSource.getLevels());

            if (nodeCoords != null) {
                // Do a sanity check of the transformed coords
                final double halfMapSizeX = this.mMapDataSource.getMapWidthPx() / 2.0;
                final double halfMapSizeY = this.mMapDataSource.getMapHeightPx() / 2.0;

                if (Math.abs(nodeCoords.getX()) <= halfMapSizeX
                        && Math.abs(nodeCoords.getY()) <= halfMapSizeY) {
                    LOG.d("Returning NodeCoords after local xform: [" + nodeCoords + "]"); //$NON-NLS-1$ //$NON-NLS-2$
                    return nodeCoords;

                }

                LOG.d("NodeCoords invalidated in sanity check: " + nodeCoords.toString() //$NON-NLS-1$
                        + " - " + halfMapSizeX + "," + halfMapSizeY);
                return null;

            }

            LOG.d("Transform to nodeSpace failed"); //$NON-NLS-1$
            return null;
        }

        LOG.d("ERR: supplied location is null"); //$NON-NLS-1$
        return null;
    }

    private ILocation findClosestLocationTo(final NodeSpaceCoords aCoords)
    {
        if (aCoords != null) {

            // The fix's level ID picks the level; an unknown level gives null.
            final ILevel level = MapUtils.findObjectByObjID(aCoords.getLevelID(),
                                                                          this.mMapDataSource.getLevels());

            if (level != null) {
                final String lvlMapTag = MapUtils.getMapTag(level);

                final Holder<ILocation> out = new Holder<ILocation>();

                // The predicate accepts a location node when a location on this level has the
                // node's map tag and coordinates exactly equal to the source path node's map
                // position, storing that location in the holder as a side effect.
                QuasalixPathFinder.PathToLocNodeMatcher matchPredicate = new QuasalixPathFinder.PathToLocNodeMatcher() {
                    @Override
                    public boolean matches(PathNode source,
                                           LocationNode toCheck,
                                           QuasalixPoint coords)
                    {
                        boolean retVal = false;

                        if (Objects.allNonNull(source,
                                               toCheck,
                                               coords)) {

                            if (QuasalixMobileAPI.this.mMapDataSource.getLocationMapTagLookup() != null
                                    &&
                                    QuasalixMobileAPI.this.mMapDataSource.getLocationMapTagLookup()
                                                                                         .get(level.getObjectID()) != null) {

                                final Map<IdFor<ILocation>, String> locsByMapTag =
                                                                                 QuasalixMobileAPI.this.mMapDataSource.getLocationMapTagLookup()
                                                                                                                                        .get(level.getObjectID());

                                for (Map.Entry<IdFor<ILocation>, String> entry : locsByMapTag.entrySet()) {
                                    if (entry.getValue() != null &&
                                            entry.getValue()
                                                 .equals(toCheck.getMapTag())) {

                                        final ILocation locToCheck = ObjectWithID.findFirstByID(QuasalixMobileAPI.this.mMapDataSource
                                                                                                                                    .getAllLocations(),
                                                                                                entry.getKey());

                                        if (locToCheck != null && locToCheck.getCoordinates() != null) {
                                            if (locToCheck.getCoordinates()
                                                          .getX() == source.getMapPosition().x
                                                    &&
                                            locToCheck.getCoordinates()
                                                      .getY() == source.getMapPosition().y) {

                                                out.value = locToCheck;
                                                retVal = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        return retVal;
                    }
                };

                // Searches this level for the closest location or path node within 25 units, using
                // the predicate to tie location nodes to map locations.
                final QuasalixPathNode closest = this.mPathFinder.findClosestLocationOrPathNodeTo(new QuasalixPoint(aCoords.getX(),
                                                                                                                             aCoords.getY()),
                                                                                                           lvlMapTag,
                                                                                                           QuasalixMobileAPI.MINIMUM_NODE_SNAPDIST,
                                                                                                           matchPredicate);

                if (closest != null) {

                    // A location captured by the predicate is returned when the closest node has
                    // no node type; otherwise the closest node is turned into a location with the
                    // known levels.
                    return out.value != null && closest.getNodeType() == null ? out.value
                                                                                 : MapUtils.locationFromPathNode(closest,
                                                                                                                               this.getLevels());
                }
            }
        }

        return null;
    }

    @Override
    public void setSimulatedLocation(ILocation locationOrNull)
    {
        // Used only as the final fallback when a location request fails; null turns that fallback
        // off.
        this.mSimulatedLocation = locationOrNull;
    }

    @Override
    public ILocation getSimulatedLocation()
    {
        return this.mSimulatedLocation;
    }

    @Override
    public QuasalixUIView showMapWithPathFromLocation(ILocation pathStart,
                                                   IDestinationLocation pathEnd,
                                                   IQuasalixMapAPI.PathType pathType,
                                                   IdFor<ILanguage> languageID,
                                                   IdFor<ILanguage> fallbackLanguageID)
    {
        // Same as showMapWithPath, except the start is given as a plain location and is not
        // converted for pathing.
        return this.createUIViewWithPath(pathStart,
                                         MapUtils.locationForPathing(pathEnd),
                                         pathEnd,
                                         pathType,
                                         languageID,
                                         fallbackLanguageID);
    }

    @Override
    public QuasalixUIView showMapWithPathFromLocation(ILocation pathStart,
                                                   ILocation pathEnd,
                                                   IQuasalixMapAPI.PathType pathType,
                                                   IdFor<ILanguage> languageID,
                                                   IdFor<ILanguage> fallbackLanguageID)
    {
        // Both ends are plain locations and no end destination is known, so without a path the
        // fallback skips the destination view.
        return this.createUIViewWithPath(pathStart,
                                         pathEnd,
                                         null,
                                         pathType,
                                         languageID,
                                         fallbackLanguageID);
    }

    @Override
    public void shareLocation(ILocation location,
                              String shareAsID,
                              String password,
                              String retrievePassword,
                              final IShareLocationCallback callback)
    {
        // PLACEHOLDER METHOD ONLY!
        if (callback != null) {

            // With a null callback nothing happens and no location is stored. Checks run in order:
            // null location, then the share ID, then both passwords against the fixed values; on a
            // match the location is stored at once and success is reported 1500 ms later from a
            // Timer thread.
            if (location == null) {
                callback.shareLocationError("ERR_INVALID_LOCATION");
            }
            else if (shareAsID != null && shareAsID.equals(DUMMY_SANTAID)) {

                if (Objects.allNonNull(password, retrievePassword)
                        && password.equals(DUMMY_SAVEPASSWORD)
                        && retrievePassword.equals(DUMMY_RETRIEVEPASSWORD)) {

                    mDummySharedLocation = location;

                    Timer timer = new Timer();

                    try
                    {
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run()
                            {
                                callback.shareLocationSuccess();
                            }
                        },
                                       QuasalixMobileAPI.DUMMY_SHARELOCATIONDELAY_MS);

                    }
                    catch (Exception e)
                    {
                        LOG.e("Exception caught scheduling delayed task: " + e.getMessage(), //$NON-NLS-1$
                                  e);
                        callback.shareLocationError("ERR_UNKNOWN");
                    }
                }
                else {
                    callback.shareLocationError("ERR_INVALID_CREDENTIALS");
                }
            }
            else {
                callback.shareLocationError("ERR_INVALID_D");
            }
        }
    }

    @Override
    public void retrieveSharedLocation(String shareID,
                                       String retrievePassword,
                                       final IRetrieveSharedLocationCallback callback)
    {
        // PLACEHOLDER METHOD ONLY!
        if (callback != null) {

            // Only the share ID and retrieve password are checked; on a match, whatever location
            // was last stored, null if none, is reported 1500 ms later from a Timer thread.
            if (shareID != null && shareID.equals(DUMMY_SANTAID)) {

                if (retrievePassword != null
                        && retrievePassword.equals(DUMMY_RETRIEVEPASSWORD)) {

                    Timer timer = new Timer();

                    try
                    {
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run()
                            {
                                callback.sharedLocationRetreived(mDummySharedLocation);
                            }
                        },
                                       QuasalixMobileAPI.DUMMY_SHARELOCATIONDELAY_MS);

                    }
                    catch (Exception e)
                    {
                        LOG.e("Exception caught scheduling delayed task: " + e.getMessage(), //$NON-NLS-1$
                                  e);

                        callback.retrieveSharedLocationError("ERR_UNKNOWN");
                    }
                }
                else {
                    callback.retrieveSharedLocationError("ERR_INVALID_CREDENTIALS");
                }
            }
            else {
                callback.retrieveSharedLocationError("ERR_INVALID_D");
            }
        }
    }

    @Override
    public Bitmap getStoreImageForTenantByObjID(IdFor<IDestination> objID)
    {
        // A null ID or an unknown tenant gives null. The image directory comes from the data
        // manager, which must be non-null; a missing base name or directory also gives null.
        if (objID != null) {
            final IDestination dest = getTenantByObjectID(objID);

            if (dest == null) {
                return null;
            }

            final String baseImageName = DestinationUtils.getStoreImageBaseNameForDestination(getTenantByObjectID(objID));
            final String baseImageExt = dest.getExtInfoForKey(QuasalixMobileAPI.STOREINFO_IMG_EXTENSION_EXTINFO_KEY);

            final String storeImagePath = this.mDataManager.getCurrentStoreImageDirPathForBuildingID(this.mBuildingID);

            if (Objects.allNonNull(baseImageName, storeImagePath)) {
                // Without a stored extension, base name "shop12" tries shop12.png, shop12.PNG,
                // shop12.jpg and shop12.JPG in turn. With one, it is appended as stored, so a
                // stored ".png" gives shop12.png. BitmapFactory.decodeFile returns null for a file
                // it cannot decode.
                if (baseImageExt == null) {
                    // if we did not get an extension then we search for matches from our internal array
                    for (String extension : QuasalixMobileAPI.STOREINFO_IMAGE_EXTENSIONS) {
                        final String imgPathWithExt = FileUtil.appendPathComponent(storeImagePath,
                                                                                   baseImageName + "." + extension);

                        if (FileUtil.fileExists(imgPathWithExt)) {
                            return BitmapFactory.decodeFile(imgPathWithExt);
                        }
                    }

                    LOG.d("No storeImage match for " + baseImageName);
                }
                else {
                    final String imgPathWithExt = FileUtil.appendPathComponent(storeImagePath,
                                                                               baseImageName + baseImageExt);

                    if (FileUtil.fileExists(imgPathWithExt)) {
                        return BitmapFactory.decodeFile(imgPathWithExt);
                    }
                    else {
                        LOG.d("StoreImage file not found: " + imgPathWithExt);
                    }
                }
            }
        }

        return null;
    }

    // ================================================================================
    // QuasalixTelmenoIntegrator - Positioning / Geofencing callbacks
    // ================================================================================

    @Override
    public void onGeofenceAlert(String zoneID,
                                NAO_GEOFENCE_RULE alertType,
                                String data)
    {
        // A null or blank zone ID is ignored. The zone ID is split on "::": "D1::L7" gives
        // destination "D1" and location "L7", "D1" alone gives no location, and tokens past the
        // second are ignored.
        if (!StringUtil.isNullOrBlank(zoneID)) {

            final String[] tokens = zoneID.split("::");

            String destID;
            String locID;

            destID = tokens.length > 0 ? tokens[0] : null;
            locID = tokens.length > 1 ? tokens[1] : null;

            // alertType must be non-null, as it is dereferenced here and switched on below.
            LOG.d(">>> GeofenceAlert: zID=" + zoneID + " t=" + alertType.toString() + " d=" + data);

            final IDestination dest = this.getDestFromTenantAndDestinations(destID);

            if (dest != null) {

                final Date now = new Date();

                // The alert fires only if a config exists for the destination, its type matches
                // the incoming rule, both dates are set, and now lies within the window, inclusive
                // at both ends.
                final IGeofenceAlert config = this.mPositioningDataSource.getGeofenceAlertByDestID(dest.getObjectID());

                if (config != null
                        && geofenceAlertTypesMatch(alertType, config.getAlertType())
                        && config.getEndDate() != null
                        && config.getStartDate() != null
                        && !now.after(config.getEndDate())
                        && !now.before(config.getStartDate())) {

                    IDestinationLocation destLoc = null;

                    // A location ID that names no location, or a location the destination does not
                    // have at exactly those coordinates, falls back to the destination's first
                    // location below.
                    if (locID != null) {
                        final ILocation locSpecified = ObjectWithID.findFirstByID(this.mMapDataSource.getAllLocations(),
                                                                                  locID);

                        if (locSpecified != null) {
                            destLoc = QuasalixMobileAPI.findDestLocationForDestWithLocation(dest,
                                                                                         locSpecified);
                        }
                    }

                    // we didn't specify a destLoc - just set to first for destination
                    if (destLoc == null && dest.getDestinationLocations()
                                               .size() > 0) {
                        destLoc = CollectionUtils.asList(dest.getDestinationLocations())
                                                 .get(0);
                    }

                    // The tracker is updated before callbacks run, so a dwell alert with no
                    // earlier entry time starts the clock at now and measures zero seconds, which
                    // never fires.
                    if (destLoc != null) {
                        // track geofence entry time
                        this.updateGeofenceTracker(destLoc, alertType, now);

                        boolean dwellFired = false;

                        // notify callbacks of event
                        for (IGeofenceEventCallback geofenceCallback : this.mGeofenceCallbacks) {

                            // Switches on the config type, which equals the incoming rule after
                            // geofenceAlertTypesMatch, so every callback gets the same kind of
                            // event.
                            switch (config.getAlertType()) {
                                case ONENTER:

                                    geofenceCallback.OnGeofenceEnterZone(config);
                                    break;

                                case ONEXIT:

                                    geofenceCallback.OnGeofenceExitZone(config);
                                    break;

                                case ONDWELL:

                                    // Dwell needs an entry time and a threshold above zero;
                                    // elapsed seconds are truncated. With entry at T and threshold
                                    // 120, now at T+125 s gives 125 and fires; T+120.9 s gives
                                    // 120, which is not greater, and does not fire.
                                    final Date entryTime = this.mGeofenceDestLocTracker.get(destLoc);

                                    if (entryTime != null) {

                                        if (config.getThreholdSecs() > 0) {

                                            final long diff = (now.getTime() - entryTime.getTime()) / 1000l;

                                            if (diff > config.getThreholdSecs()) {
                                                geofenceCallback.OnGeofenceDwellInZone(config);
                                                // The entry time is reset to now after firing, so
                                                // the next dwell event needs another full threshold
                                                // period. The reset happens once after the callback
                                                // loop, so every callback is told of this event.
                                                dwellFired = true;
                                            }
                                        }
                                    }
                                    break;
                            }
                        }

                        if (dwellFired) {
                            this.mGeofenceDestLocTracker.put(destLoc, now);
                        }
                    }
                }
            }
        }
    }

    private boolean geofenceAlertTypesMatch(NAO_GEOFENCE_RULE naoRule,
                                            GeofenceAlertType geofenceAlertType)
    {
        // Pairs each rule with the alert type of the same name; any other pairing is false and the
        // alert is ignored.
        return
            (naoRule == NAO_GEOFENCE_RULE.ONENTER && geofenceAlertType == GeofenceAlertType.ONENTER) ||
            (naoRule == NAO_GEOFENCE_RULE.ONEXIT && geofenceAlertType == GeofenceAlertType.ONEXIT) ||
            (naoRule == NAO_GEOFENCE_RULE.ONDWELL && geofenceAlertType == GeofenceAlertType.ONDWELL);
    }

    private void updateGeofenceTracker(IDestinationLocation destLoc,
                                       NAO_GEOFENCE_RULE alertType,
                                       final Date now)
    {
        // Enter always overwrites the entry time, so repeated enter alerts restart dwell timing;
        // exit removes it; dwell sets it only when none exists.
        switch (alertType) {
            case ONENTER:

                this.mGeofenceDestLocTracker.put(destLoc, now);
                break;

            case ONEXIT:

                this.mGeofenceDestLocTracker.remove(destLoc);
                break;

            case ONDWELL:

                if (this.mGeofenceDestLocTracker.get(destLoc) == null) {
                    this.mGeofenceDestLocTracker.put(destLoc, now);
                }
                break;
        }
    }
}
