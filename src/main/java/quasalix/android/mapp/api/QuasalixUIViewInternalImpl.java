package quasalix.android.mapp.api;

import quasalix.android.logging.QuasalixLogWrapper;
import quasalix.android.mapp.ui.view.QuasalixUIView;
import quasalix.android.mapp.ui.view.IQuasalixUIViewController;
import quasalix.android.mapp.ui.view.webview.QuasalixJSBridge;
import quasalix.android.mapp.ui.view.webview.QuasalixWebViewClient;
import quasalix.android.mapp.ui.view.webview.IQuasalixJSBridgeDelegate;
import quasalix.android.mapp.ui.view.webview.IQuasalixWebViewClientDelegate;
import quasalix.common.id.IdFor;
import quasalix.common.util.Objects;
import quasalix.common.util.StringUtil;
import quasalix.mapp.api.base.ILanguage;
import quasalix.mapp.api.interfaces.IDestination;
import quasalix.mapp.api.interfaces.IDestinationClass;
import quasalix.mapp.api.interfaces.IDestinationLocation;
import quasalix.mapp.api.interfaces.ILevel;
import quasalix.mapp.api.interfaces.ILocation;
import quasalix.mapp.internal.impl.MapUtils;
import quasalix.mapp.internal.pathing.QuasalixPath;
import quasalix.mapp.internal.pathing.QuasalixPathNode;
import quasalix.mapp.internal.pathing.QuasalixPoint;
import quasalix.mapp.internal.pathing.PointExtentsTracker;
import quasalix.mapp.internal.ui.view.QuasalixUICoordinates;
import quasalix.mapp.internal.ui.view.QuasalixUIMapMarker;
import quasalix.mapp.internal.ui.view.QuasalixUIStoreLabel;
import quasalix.mapp.internal.ui.view.QuasalixUIViewUtil;
import quasalix.mapp.internal.util.HtmlEscape;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint({ "ViewConstructor", "SetJavaScriptEnabled" })
class QuasalixUIViewInternalImpl extends QuasalixUIView implements IQuasalixJSBridgeDelegate, IQuasalixWebViewClientDelegate {

    // Logging
    private static final QuasalixLogWrapper LOG = QuasalixLogWrapper.getLogger(QuasalixUIViewInternalImpl.class);

    // Map
    private ILevel mCurrentLevel;

    private String mLevelLabel;
    private String mMapPath;
    private IQuasalixUIViewController mMapController;
    private String mResourcePath;
    private IdFor<ILanguage> mPrimaryLanguageID;
    private IdFor<ILanguage> mBackupLanguageID;
    // These hold the position dots, which are kept apart from mMapMarkers. Both are emptied by
    // clearMapMarkers.
    private final Set<QuasalixUIMapMarker> mMarkedLocations;
    private final Set<QuasalixUIStoreLabel> mStoreLabels;
    // This is false until the main index page finishes loading, and false again in error mode.
    // While it is false, setters only record state.
    private boolean mWebUIReady;
    // Once set, nothing in this class clears it.
    private boolean mInErrorMode = false;
    private QuasalixUICoordinates mMapCentre;
    private PointExtentsTracker mExtentsTracker;
    // This is null until the first handled click. Only handled map and icon clicks update it.
    private Date mLastClickTime;
    private String mMainIndexFilePath;

    // Path
    private QuasalixPath mCurrentPath;
    private QuasalixUICoordinates mCurrentPathStart;
    private QuasalixUICoordinates mCurrentPathEnd;
    private double mPathCostDistance;
    private double mPathCostMinutes;

    // Map markers
    private final Set<QuasalixUIMapMarker> mMapMarkers;

    // Android object handles
    private Context mMainContext;
    private WebView mMainWebView;
    private QuasalixJSBridge mJSBridge;
    private TextView mErrorLabel;
    private TextView mLblLevelLabel;
    private TextView mLblPathDistance;
    private TextView mLblPathMinutes;
    private TextView mLblUnitsPathDistance;
    private TextView mLblUnitsPathMinutes;
    private ImageView mPathCostBG;

    // Constants
    private static final String DEFAULT_DESTCLASS_STRING = "defaultDest";

    // JS function names
    private static final String JS_FUNCTION_MAPCLICK = "mapClick";
    private static final String JS_FUNCTION_ICONCLICK = "iconClick";
    private static final String JS_FUNCTION_LOGMSG = "logMsg";
    private static final String JS_FUNCTION_LEVELCHANGEREQUEST = "levelChangeRequest";

    // UI styling constants
    private static final int BTN_UPDOWN_WIDTH = 55;
    private static final int BTN_UPDOWN_HEIGHT = 55;
    private static final int BTN_UPDOWN_LEFTMARGIN = 5;
    private static final int BTN_UPDOWN_TOPMARGIN = 5;
    private static final int TEXTSIZE_LEVELLABEL = 40;
    private static final int TEXTSIZE_PATHCOST = 18;
    private static final int TEXTSIZE_UPDOWNBTNS = 36;
    private static final int TEXTSIZE_ERRORLABEL = 14;

    private static final String INDEXFILE_SUBPATH = "/QuasalixAPIContent/index-android.html";

    // Minimum time between handled clicks, measured in ms
    private static final int CLICK_SUPPRESS_THRESHOLD_MS = 400;

    /**
     * Construct a new QuasalixUIViewInternalImpl. This is an internal container for the WebView that
     * will display the map.
     * 
     * @param aContext
     *            Android context
     * @param aStartingLevel
     *            Level to initially display
     * @param aController
     *            Controller for this view -- passed a
     *            callbacks/updates
     * @param aResourcePath
     *            String path to map resources (HTML, maps, etc.)
     * @param aLanguageID
     *            Language to use for labeling
     */
    public QuasalixUIViewInternalImpl(Context aContext, ILevel aStartingLevel,
            IQuasalixUIViewController aController, String aResourcePath,
            IdFor<ILanguage> aLanguageID, IdFor<ILanguage> aFallbackLanguageID) {
        super(aContext);
        mMainContext = aContext;
        mCurrentLevel = aStartingLevel;
        mMapController = aController;
        mResourcePath = aResourcePath;
        mPrimaryLanguageID = aLanguageID;
        mBackupLanguageID = aFallbackLanguageID;
        mMarkedLocations = new HashSet<QuasalixUIMapMarker>();
        mStoreLabels = new HashSet<QuasalixUIStoreLabel>();
        mWebUIReady = false;
        mMapCentre = null;
        mPathCostDistance = 0d;
        mPathCostMinutes = 0d;
        mMapMarkers = new HashSet<QuasalixUIMapMarker>();
        mLastClickTime = null;
        mMainIndexFilePath =
                "file:///" + mResourcePath + INDEXFILE_SUBPATH;

        // Build layout params for UI components and assemble map UI

        // Layout setup for this view
        RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.setLayoutParams(rLayoutParams);
        this.setBackgroundColor(Color.parseColor("#333333"));
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);

        // WebView setup
        mMainWebView = new WebView(mMainContext);
        RelativeLayout.LayoutParams wLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        wLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        wLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        wLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        wLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mMainWebView.setLayoutParams(wLayoutParams);
        mMainWebView.setBackgroundColor(Color.parseColor("#444444"));
        // JavaScript must stay enabled. All drawing goes through JS calls, and all clicks come
        // back through the bridge.
        mMainWebView.getSettings().setJavaScriptEnabled(true);
        mMainWebView.getSettings().setSupportZoom(false);
        mMainWebView.getSettings().setBuiltInZoomControls(true);
        mMainWebView.getSettings().setLoadsImagesAutomatically(true);

        // WebChromeClient setup
        mMainWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView aView, String aURL,
                    String aMsg, JsResult aResult) {
                return super.onJsAlert(aView, aURL, aMsg, aResult);
            }
        });

        // WebViewClient setup
        QuasalixWebViewClient webViewClient = new QuasalixWebViewClient(this);
        mMainWebView.setWebViewClient(webViewClient);

        // JSBridge (and other Java (JB) or JavaScript (JS) interface setup)
        mJSBridge = new QuasalixJSBridge(this, mMainWebView);
        // The bridge is registered before loadUrl so that the page can call back into
        // jsFunctionCalled as soon as it runs.
        mMainWebView.addJavascriptInterface(mJSBridge,
                QuasalixJSBridge.getJSInterfaceName());
        mMainWebView.setHorizontalScrollBarEnabled(false);
        mMainWebView.setVerticalScrollBarEnabled(false);
        mMainWebView.requestFocus(View.FOCUS_DOWN);

        // Add WebView as subview
        this.addView(mMainWebView);

        // up button
        Button btnUp = new Button(mMainContext);
        RelativeLayout.LayoutParams btnUpLayoutParams = layoutParamsWithDiP(
                BTN_UPDOWN_WIDTH, BTN_UPDOWN_HEIGHT);
        btnUpLayoutParams.leftMargin = dipToPx(BTN_UPDOWN_LEFTMARGIN);
        btnUpLayoutParams.topMargin = dipToPx(BTN_UPDOWN_TOPMARGIN);
        btnUpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        btnUpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btnUp.setLayoutParams(btnUpLayoutParams);
        btnUp.setTextSize(TEXTSIZE_UPDOWNBTNS);
        btnUp.setText("\u25b2");
        btnUp.setGravity(Gravity.CENTER_HORIZONTAL);
        btnUp.setIncludeFontPadding(false);
        btnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMapController != null) {
                    mMapController.btnLevelUpPressed();
                }
            }
        });
        this.addView(btnUp);

        // down button
        Button btnDown = new Button(mMainContext);
        RelativeLayout.LayoutParams btnDownLayoutParams = layoutParamsWithDiP(
                BTN_UPDOWN_WIDTH, BTN_UPDOWN_HEIGHT);
        btnDownLayoutParams.leftMargin = dipToPx(BTN_UPDOWN_LEFTMARGIN);
        btnDownLayoutParams.topMargin = dipToPx(BTN_UPDOWN_HEIGHT);
        btnDownLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        btnDownLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btnDown.setLayoutParams(btnDownLayoutParams);
        btnDown.setTextSize(TEXTSIZE_UPDOWNBTNS);
        btnDown.setText("\u25bc");
        btnDown.setGravity(Gravity.CENTER);
        btnDown.setIncludeFontPadding(false);
        btnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMapController != null) {
                    mMapController.btnLevelDownPressed();
                }
            }
        });
        this.addView(btnDown);

        // level indicator label
        RelativeLayout.LayoutParams lblLevelLabelLayoutParams = layoutParamsWithDiP(
                90, 90);
        lblLevelLabelLayoutParams.leftMargin = dipToPx(60);
        lblLevelLabelLayoutParams.topMargin = dipToPx(0);
        lblLevelLabelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lblLevelLabelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mLblLevelLabel = new TextView(mMainContext);
        mLblLevelLabel.setText("");
        mLblLevelLabel.setTypeface(null, Typeface.BOLD);
        mLblLevelLabel.setTextColor(Color.WHITE);
        mLblLevelLabel.setTextSize(TEXTSIZE_LEVELLABEL);
        mLblLevelLabel.setLayoutParams(lblLevelLabelLayoutParams);
        mLblLevelLabel.setShadowLayer(3, 2, 2, Color.BLACK);
        mLblLevelLabel.setGravity(Gravity.TOP | Gravity.LEFT);
        this.addView(mLblLevelLabel);

        // path cost indicator BG
        float masterRadius = dipToPx(5);
        // RoundRectShape takes eight values, an x and y radius for each corner. Every corner here
        // uses 5 dip.
        float[] radii = { masterRadius, masterRadius, masterRadius, masterRadius,
                masterRadius, masterRadius, masterRadius, masterRadius };
        ShapeDrawable bgDrawable = new ShapeDrawable(new RoundRectShape(radii, null,
                radii));
        bgDrawable.getPaint().setColor(Color.BLACK);
        // An alpha of 80 out of 255 draws the background at about 31% opacity.
        bgDrawable.setAlpha(80);
        RelativeLayout.LayoutParams pathCostBGLayoutParams = layoutParamsWithDiP(
                105, 47);
        pathCostBGLayoutParams.rightMargin = dipToPx(7);
        pathCostBGLayoutParams.topMargin = dipToPx(3);
        pathCostBGLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        pathCostBGLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mPathCostBG = new ImageView(mMainContext);
        mPathCostBG.setLayoutParams(pathCostBGLayoutParams);
        mPathCostBG.setBackgroundDrawable(bgDrawable);
        // All path cost views start hidden. Only doPathCostInit shows them.
        mPathCostBG.setVisibility(View.GONE);
        this.addView(mPathCostBG);

        // path cost indicator distance label
        RelativeLayout.LayoutParams lblPathDistanceLayoutParams = layoutParamsWithDiP(
                150, 30);
        lblPathDistanceLayoutParams.rightMargin = dipToPx(50);
        lblPathDistanceLayoutParams.topMargin = dipToPx(2);
        lblPathDistanceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lblPathDistanceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mLblPathDistance = new TextView(mMainContext);
        mLblPathDistance.setText("888");
        mLblPathDistance.setTypeface(null, Typeface.BOLD);
        mLblPathDistance.setTextColor(Color.WHITE);
        mLblPathDistance.setTextSize(TEXTSIZE_PATHCOST);
        mLblPathDistance.setLayoutParams(lblPathDistanceLayoutParams);
        mLblPathDistance.setShadowLayer(3, 2, 2, Color.BLACK);
        mLblPathDistance.setGravity(Gravity.RIGHT);
        mLblPathDistance.setVisibility(View.GONE);
        this.addView(mLblPathDistance);

        RelativeLayout.LayoutParams lblUnitsPathDistanceLayoutParams = layoutParamsWithDiP(
                45, 30);
        lblUnitsPathDistanceLayoutParams.rightMargin = dipToPx(0);
        lblUnitsPathDistanceLayoutParams.topMargin = dipToPx(2);
        lblUnitsPathDistanceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lblUnitsPathDistanceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mLblUnitsPathDistance = new TextView(mMainContext);
        mLblUnitsPathDistance.setText("m");
        mLblUnitsPathDistance.setTypeface(null, Typeface.BOLD);
        mLblUnitsPathDistance.setTextColor(Color.WHITE);
        mLblUnitsPathDistance.setTextSize(TEXTSIZE_PATHCOST);
        mLblUnitsPathDistance.setLayoutParams(lblUnitsPathDistanceLayoutParams);
        mLblUnitsPathDistance.setShadowLayer(3, 2, 2, Color.BLACK);
        mLblUnitsPathDistance.setVisibility(View.GONE);
        this.addView(mLblUnitsPathDistance);

        RelativeLayout.LayoutParams lblPathMinutesLayoutParams = layoutParamsWithDiP(
                150, 30);
        lblPathMinutesLayoutParams.rightMargin = dipToPx(50);
        lblPathMinutesLayoutParams.topMargin = dipToPx(22);
        lblPathMinutesLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lblPathMinutesLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mLblPathMinutes = new TextView(mMainContext);
        mLblPathMinutes.setText("12");
        mLblPathMinutes.setTypeface(null, Typeface.BOLD);
        mLblPathMinutes.setTextColor(Color.WHITE);
        mLblPathMinutes.setTextSize(TEXTSIZE_PATHCOST);
        mLblPathMinutes.setLayoutParams(lblPathMinutesLayoutParams);
        mLblPathMinutes.setShadowLayer(3, 2, 2, Color.BLACK);
        mLblPathMinutes.setGravity(Gravity.RIGHT);
        mLblPathMinutes.setVisibility(View.GONE);
        this.addView(mLblPathMinutes);

        RelativeLayout.LayoutParams lblUnitsPathMinutesLayoutParams = layoutParamsWithDiP(
                45, 30);
        lblUnitsPathMinutesLayoutParams.rightMargin = dipToPx(0);
        lblUnitsPathMinutesLayoutParams.topMargin = dipToPx(22);
        lblUnitsPathMinutesLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lblUnitsPathMinutesLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mLblUnitsPathMinutes = new TextView(mMainContext);
        mLblUnitsPathMinutes.setText("min");
        mLblUnitsPathMinutes.setTypeface(null, Typeface.BOLD);
        mLblUnitsPathMinutes.setTextColor(Color.WHITE);
        mLblUnitsPathMinutes.setTextSize(TEXTSIZE_PATHCOST);
        mLblUnitsPathMinutes.setLayoutParams(lblUnitsPathMinutesLayoutParams);
        mLblUnitsPathMinutes.setShadowLayer(3, 2, 2, Color.BLACK);
        mLblUnitsPathMinutes.setVisibility(View.GONE);
        this.addView(mLblUnitsPathMinutes);

        // error label
        RelativeLayout.LayoutParams lblErrorLavelLayoutParams = layoutParamsWithDiP(
                90, 90);
        lblErrorLavelLayoutParams.leftMargin = dipToPx(0);
        lblErrorLavelLayoutParams.topMargin = dipToPx(0);
        lblErrorLavelLayoutParams.rightMargin = dipToPx(0);
        lblErrorLavelLayoutParams.bottomMargin = dipToPx(0);
        lblErrorLavelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lblErrorLavelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lblErrorLavelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lblErrorLavelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mErrorLabel = new TextView(mMainContext);
        mErrorLabel.setText("Sorry, an error has occurred and we are not able to show a map");
        mErrorLabel.setTypeface(null, Typeface.NORMAL);
        mErrorLabel.setTextColor(Color.WHITE);
        mErrorLabel.setTextSize(TEXTSIZE_ERRORLABEL);
        mErrorLabel.setLayoutParams(lblErrorLavelLayoutParams);
        mErrorLabel.setShadowLayer(3, 2, 2, Color.BLACK);
        mErrorLabel.setGravity(Gravity.CENTER);
        mErrorLabel.setBackgroundColor(Color.BLACK);
        mErrorLabel.layout(-1, -1, -1, -1);
        mErrorLabel.setVisibility(View.GONE);
        this.addView(mErrorLabel);

        // update local UI representation
        this.setCurrentLevel(mCurrentLevel);

        // load html container file
        mMainWebView.loadUrl(mMainIndexFilePath);

    }

    /**
     * Error condition
     */
    private void setFallbackErrorMode() {
        // The label is created in the constructor, so this branch always runs once construction
        // has finished.
        if (mErrorLabel != null) {
            mErrorLabel.setVisibility(View.VISIBLE);
            mWebUIReady = false;
            mInErrorMode = true;
        }
    }

    /**
     * Set up UI for the specified level
     * 
     * @param aNewLevel
     */
    public void setCurrentLevel(ILevel aNewLevel) {
        // A null level keeps the previous level, but a ready UI is still cleared and redrawn.
        if (aNewLevel != null) {
            // update local level state and vars
            mCurrentLevel = aNewLevel;
            mLevelLabel = aNewLevel.getShortName();
            mMapPath = MapUtils.getMapFilePath(aNewLevel);
        }

        // in case we were called before the webview finished loading
        if (mWebUIReady) {
            // A level change discards every marker, position dot, store label, the centre and the
            // path, both locally and in the page. Callers must add them again afterwards.
            clearMapMarkers();
            clearStoreLabels();
            clearMapCentre();
            clearPath();

            // The clears above leave the path and centre null, so the full init redraws only the
            // map and level label, plus a hidden path cost indicator.
            doFullUIInit();
        }
    }

    /**
     * Mark a position on the map with the default colour, informally called a
     * "position marker dot"
     * 
     * @param aLocation
     *            Position to be marked
     */
    public void markPosition(ILocation aLocation) {
        markPosition(aLocation, null, null);
    }

    /**
     * Mark a position with a position dot of a specific colour and style
     * 
     * @param aLocation
     *            Position to mark
     * @param aColour
     *            Colour to be used
     * @param aPulseRate
     *            Style string for the dot
     */
    public void markPosition(ILocation aLocation, String aColour,
            String aPulseRate) {
        if (aLocation != null) {
            // add to local copy
            QuasalixUIMapMarker dot = new QuasalixUIMapMarker(null,
                    QuasalixUICoordinates.initFromILocation(aLocation), null, aColour,
                    "dot", aPulseRate, false, null);
            // Dots are kept in a set, so adding a dot equal to one already held, by
            // QuasalixUIMapMarker's equals, keeps only one. Stored dots are redrawn on every full
            // init.
            mMarkedLocations.add(dot);

            // in case we were called before the webview finished loading
            if (mWebUIReady) {
                drawPositionMarkerDot(dot);
            }
        }
    }

    /**
     * Mark the destination location and optionally all other locations
     * 
     * @param aDestLocation
     *            Destination to mark
     */
    public void markDestination(IDestinationLocation aDestLocation) {
        if (aDestLocation != null && aDestLocation.getDestination() != null
                && aDestLocation.getLocation() != null
                && aDestLocation.getLocation().getCoordinates() != null) {
            IDestination dest = aDestLocation.getDestination();
            IDestinationClass destClass = (mMapController != null)
                    ? mMapController.getDestinationClassForDestLoc(aDestLocation) : null;

            // check to see if we should do the special "show all destlocs
            // for this dest" behavior
            if ((mMapController != null)
                    && mMapController.isShowAllLocs(dest)) {
                String extraLocIconDrawStyle = "flat";
                String extraLocDestClassString = DEFAULT_DESTCLASS_STRING;
                if (destClass != null) {
                    extraLocDestClassString = MapUtils.getObjectName(destClass);
                } else {
                    extraLocDestClassString = "red";
                    extraLocIconDrawStyle = "dot";
                }
                for (IDestinationLocation extraDestLoc : dest.getDestinationLocations()) {
                    // if this isn't the location being marked...
                    if (!QuasalixUIViewUtil.isLocatedAt(extraDestLoc, aDestLocation.getLocation())) {
                        addMapMarker(new QuasalixUIMapMarker(
                                MapUtils.getObjectName(extraDestLoc.getLocation()),
                                QuasalixUICoordinates.initFromILocation(extraDestLoc.getLocation()),
                                null, extraLocDestClassString,
                                extraLocIconDrawStyle, null, false, null));
                    }
                }
            }

            // add mark to the map
            String pathEndLabel = null;
            // The destination name is shown as the label when there is no class, or when the class
            // asks for labels.
            if (destClass != null) {
                if (MapUtils.getShowLabel(destClass)) {
                    pathEndLabel = aDestLocation.getDestination().getDisplayNameForLanguage(
                            mPrimaryLanguageID,
                            mBackupLanguageID);
                }
            } else {
                pathEndLabel = aDestLocation.getDestination().getDisplayNameForLanguage(
                        mPrimaryLanguageID,
                        mBackupLanguageID);
            }
            ILocation forLoc = aDestLocation.getLocation();
            // DEFAULT_DESTCLASS_STRING is passed as the fallback name for destClass.
            String destClassString = MapUtils.getObjectName(destClass,
                    DEFAULT_DESTCLASS_STRING);
            addMapMarker(new QuasalixUIMapMarker(MapUtils.getObjectName(forLoc),
                    QuasalixUICoordinates.initFromILocation(forLoc), pathEndLabel, destClassString,
                    "flat", "blink", false, null));

        }
    }

    /**
     * Set the map centre and apply it once the UI is ready.
     * 
     * @param aLocation
     *            Location of map centre
     */
    public void setMapCentre(ILocation aLocation) {
        // The centre is stored and applied now if the page is ready, or otherwise on the next full
        // init. It is cleared by a level change.
        mMapCentre = QuasalixUICoordinates.initFromILocation(aLocation);

        if (mWebUIReady) {
            doSetMapCentre();
        }
    }

    /**
     * Set the current rendered path
     * 
     * @param aPath
     *            Path to display
     * @param aStart
     *            Start of path
     * @param aEnd
     *            End of path
     * @param aPathCostDist
     *            Distance
     * @param aPathCostMins
     *            Time
     */
    public void setPath(QuasalixPath aPath, QuasalixUICoordinates aStart,
            QuasalixUICoordinates aEnd, double aPathCostDist, double aPathCostMins) {
        mCurrentPath = aPath;
        mCurrentPathStart = aStart;
        mCurrentPathEnd = aEnd;
        mPathCostDistance = aPathCostDist;
        mPathCostMinutes = aPathCostMins;

        // The path is stored even when the page is not ready, and is drawn by the full init that
        // follows the page load.
        if (mWebUIReady) {
            this.doPathCostInit();
            this.doPathInit();
        }
    }

    /**
     * Add map marker, will be drawn by UI and api calls until it is cleared
     * 
     * @param aMapMarker
     *            Marker to be displayed
     */
    public void addMapMarker(QuasalixUIMapMarker aMapMarker) {
        // Stored markers survive until clearMapMarkers. Before the page is ready they are only
        // stored.
        if (aMapMarker != null && mMapMarkers != null) {
            // add to local copy
            mMapMarkers.add(aMapMarker);

            if (mWebUIReady) {
                initMapMarker(aMapMarker);
            }
        }
    }

    /**
     * Add a store label to the local copy and display it
     * 
     * @param aStoreLabel
     *            Store label to display
     */
    public void addStoreLabel(QuasalixUIStoreLabel aStoreLabel) {
        if (Objects.allNonNull(aStoreLabel, mStoreLabels)) {

            // add to local copy
            mStoreLabels.add(aStoreLabel);

            if (mWebUIReady) {
                initStoreLabel(aStoreLabel);
            }
        }
    }

    /* ********************** Local Subfunctions ************************** */

    /**
     * Set up all UI elements (markers, path, etc.).
     */
    private void doFullUIInit() {

        if (mWebUIReady) {
            LOG.d("Full UI Init running");

            // The map path is sent first and the centre last, with overlays in between. The path
            // cost indicator reads only local fields.
            doMapInit();
            doPathCostInit();
            doMarkedPositionInit();
            doMapMarkerInit();
            doStoreLabelInit();
            doPathInit();
            doSetMapCentre();
        }

    }

    /**
     * Add a path node and pass it to the UI
     * 
     * @param x
     *            X coord in image space
     * @param y
     *            Y coord in image space
     * @param aIsOnLevel
     *            False when the node follows a node on another level, so it
     *            is not joined to the previous node
     */
    private void addPathNode(double x, double y, boolean aIsOnLevel) {
        // Skip nodes with NaN coordinates
        if (!(Double.isNaN(x) || Double.isNaN(y))) {
            // Coordinates are formatted to two decimals. For example, (10, 20.456, false) becomes
            // "addPathNode(10.00,20.46,false)".
            String js = StringUtil.safeFormat("addPathNode(%.2f,%.2f,%s)", x, y,
                    cleanBoolForJS(aIsOnLevel));
            makeJSCall(js);
        }
    }

    /**
     * Draw the current path, including its transitions, for the current level
     */
    private void doPathInit() {
        // The path is drawn only when pathA is non-null. A new extents tracker is created on each
        // draw, so it holds just the points drawn on the current level.
        if (mWebUIReady && (mCurrentPath != null && mCurrentPath.getPathA() != null)) {
            // set up the path extents tracker
            mExtentsTracker = new PointExtentsTracker();

            // add starting pin (if necessary)
            if ((mCurrentPathStart != null)
                    && QuasalixUIViewUtil.isOnLevel(mCurrentPathStart, mCurrentLevel)) {
                addPathNode(mCurrentPathStart.getX(), mCurrentPathStart.getY(), true);
                mExtentsTracker.addPoint(mCurrentPathStart.getX(), mCurrentPathStart.getY());
            }

            List<QuasalixPathNode> pathA = mCurrentPath.getPathA();
            for (int i = 0; i < pathA.size(); i++) {
                QuasalixPathNode n = pathA.get(i);
                QuasalixPoint p = n.getLocation();

                // Nodes with no location, or on another level, are skipped entirely.
                if (Objects.allNonNull(n, p) && QuasalixUIViewUtil.isOnLevel(n, mCurrentLevel)) {

                    // get next and previous nodes if they exist
                    QuasalixPathNode prevNode = null;
                    if (i > 0) {
                        prevNode = pathA.get(i - 1);
                    }
                    QuasalixPathNode nextNode = null;
                    if (i < pathA.size() - 1) {
                        nextNode = pathA.get(i + 1);
                    }

                    // the path is split into on-level and not-on-level
                    // segments, so a node following an off-level node is
                    // not joined to the previous one
                    if (prevNode != null && !QuasalixUIViewUtil.isOnLevel(prevNode, mCurrentLevel)) {
                        addPathNode(p.getX(), p.getY(), false);
                    } else {
                        addPathNode(p.getX(), p.getY(), true);
                    }
                    mExtentsTracker.addPoint(p.getX(), p.getY());

                    // if this node is on this level and it's a transition add
                    // it to the current view as a transition.
                    if ((mMapController != null) && mMapController.isTransition(n)) {

                        // figure out what the target level is
                        ILevel levelToRequest = null;
                        String transitionLabelFormatter = null;
                        String lvlDisplayName = null;
                        // A transition whose next node is off-level is labelled with the target
                        // level, for example "Take Lift to L2". One whose previous node is
                        // off-level is labelled with the current level, for example "Exit Lift on
                        // L1". With neither, no transition marker is drawn.
                        if (nextNode != null && !QuasalixUIViewUtil.isOnLevel(nextNode, mCurrentLevel)) {

                            levelToRequest = mMapController.getLevelByMapTag(nextNode.getLevelMapTag());
                            transitionLabelFormatter = "Take %s to %s";
                            lvlDisplayName = (levelToRequest != null) ? levelToRequest.getShortName() : null;

                        } else if (prevNode != null
                                && !QuasalixUIViewUtil.isOnLevel(prevNode, mCurrentLevel)) {
                            levelToRequest = mMapController.getLevelByMapTag(prevNode.getLevelMapTag());
                            transitionLabelFormatter = "Exit %s on %s";
                            lvlDisplayName = mCurrentLevel.getShortName();
                        }
                        IdFor<ILevel> lvlIDToRequest = null;
                        if (levelToRequest != null) {
                            lvlIDToRequest = levelToRequest.getObjectID();
                        }

                        // The transition is drawn only when a target level with an ID was found.
                        // Its ID is what the page returns in levelChangeRequest.
                        if (lvlIDToRequest != null) {
                            // figure out what kind of transition this is
                            String transitionTypeDisplayText = mMapController.getDisplayNameForTransition(n);

                            // assemble label text from info about transition
                            // type and what level we request
                            String transitionLabel = "";
                            // If the transition name or level name is missing, the label is an
                            // empty string, but the transition is still drawn.
                            if (transitionLabelFormatter != null
                                    && transitionTypeDisplayText != null && lvlDisplayName != null) {
                                transitionLabel = StringUtil.safeFormat(transitionLabelFormatter,
                                        transitionTypeDisplayText, lvlDisplayName);
                            }

                            // assemble and make the calls
                            String js = StringUtil.safeFormat(
                                    "addTransition(%s, %.2f, %.2f, %s, %s, %s)",
                                    cleanForJS(n.getID()), p.getX(), p.getY(),
                                    cleanForJS(mMapController.getIconTypeForTransition(n)),
                                    cleanForJS(lvlIDToRequest.toString()),
                                    cleanForJS(transitionLabel));
                            makeJSCall(js);
                        }

                    }

                }
            }

            // add ending pin (if necessary)
            if ((mCurrentPathEnd != null) && QuasalixUIViewUtil.isOnLevel(mCurrentPathEnd, mCurrentLevel)) {

                // check whether the end is joined to the previous node
                QuasalixPathNode nextToLastNode = null;
                // Whether the end pin is joined is decided by the second-last node of pathA. With
                // fewer than two nodes, the end pin is joined.
                if (pathA.size() > 1) {
                    nextToLastNode = pathA.get(pathA.size() - 2);
                }

                if (nextToLastNode != null && !QuasalixUIViewUtil.isOnLevel(nextToLastNode, mCurrentLevel)) {
                    addPathNode(mCurrentPathEnd.getX(), mCurrentPathEnd.getY(), false);
                } else {
                    addPathNode(mCurrentPathEnd.getX(), mCurrentPathEnd.getY(), true);
                }
                mExtentsTracker.addPoint(mCurrentPathEnd.getX(), mCurrentPathEnd.getY());
            }

            // draw the path
            String js = "drawPath()";
            makeJSCall(js);

        }
    }

    /**
     * Display the path cost indicator (and any associated UI elements)
     */
    private void doPathCostInit() {
        if (mWebUIReady) {
            // the indicator is only shown when both values are positive
            int pathCostIndicatorVisibility = View.GONE;
            // Both values must be strictly positive. Zero, a negative value or NaN hides all five
            // indicator views. For example, 123.456 is shown as "123.46".
            if (mPathCostDistance > 0.0 && mPathCostMinutes > 0.0) {

                mLblPathDistance.setText(StringUtil.safeFormat("%.2f", mPathCostDistance));
                mLblPathMinutes.setText(StringUtil.safeFormat("%.2f", mPathCostMinutes));

                pathCostIndicatorVisibility = View.VISIBLE;
            }
            mLblPathDistance.setVisibility(pathCostIndicatorVisibility);
            mLblPathMinutes.setVisibility(pathCostIndicatorVisibility);
            mLblUnitsPathDistance.setVisibility(pathCostIndicatorVisibility);
            mLblUnitsPathMinutes.setVisibility(pathCostIndicatorVisibility);
            mPathCostBG.setVisibility(pathCostIndicatorVisibility);
        }
    }

    /**
     * Initial map draw and displays the level label (in top left of the map). Is
     * skipped if mMapPath is null
     */
    private void doMapInit() {
        // Until some non-null level has been set, mMapPath stays null. Neither the map nor the
        // level label is drawn then.
        if (mWebUIReady && mMapPath != null) {

            mLblLevelLabel.setText(mLevelLabel);

            // make js call to set map path
            String jsFunctionCall = "setMapPath("
                    + cleanForJS(mMapPath) + ")";
            makeJSCall(jsFunctionCall);
        }
    }

    /**
     * Set map centre point if mMapCentre is set (i.e. not null).
     */
    private void doSetMapCentre() {
        if (mWebUIReady && mMapCentre != null) {
            String js = StringUtil.safeFormat("setCentre(%.2f, %.2f)", mMapCentre.getX(),
                    mMapCentre.getY());
            makeJSCall(js);
        }
    }

    /**
     * Draw all map markers
     */
    private void doMapMarkerInit() {
        if (mWebUIReady && mMapMarkers != null) {
            Iterator<QuasalixUIMapMarker> iter = mMapMarkers.iterator();
            while (iter.hasNext()) {
                QuasalixUIMapMarker m = iter.next();
                initMapMarker(m);
            }
        }
    }

    /**
     * Draw a specific map marker
     * 
     * @param m
     *            Marker to draw
     */
    private void initMapMarker(QuasalixUIMapMarker m) {
        // A marker is drawn only if it is on the current level and its type tag is visible. An
        // icon type takes precedence over label text.
        if (QuasalixUIViewUtil.isOnLevel(m, mCurrentLevel) && iconTypeShouldBeShown(m.getTypeTag())) {

            // render icon if specified
            if (m.getIconType() != null) {
                // The arguments are sent in this fixed order, and text values are quoted or sent
                // as a bare null by cleanForJS.
                String js = StringUtil.safeFormat("addMapIcon(%s, %.2f, %.2f, %s, %s, %s, %s, %s)",
                        cleanForJS(m.getMarkerID()), m.getCoords().getX(),
                        m.getCoords().getY(), cleanForJS(m.getIconType()), 
                        cleanForJS(m.getDrawStyle()), cleanForJS(m.getLabelText()),
                        cleanForJS(m.getStyleString()), cleanBoolForJS(m.getIsClickable()));
                makeJSCall(js.toString());
            } else if (m.getLabelText() != null) {
                // otherwise draw label (if specified)
                String js = StringUtil.safeFormat("addLabel(%s, %.2f, %.2f)",
                        cleanForJS(m.getLabelText()), m.getCoords().getX(),
                        m.getCoords().getY());
                makeJSCall(js);
            } else {
                LOG.d("   Not sure what to do with this marker type: " + m.toString());
            }
        }
    }

    /**
     * Draw label that identifies a room or area by name
     */
    private void doStoreLabelInit() {
        if (mWebUIReady) {
            for (QuasalixUIStoreLabel storeLabel : mStoreLabels) {
                initStoreLabel(storeLabel);
            }
        }
    }

    /**
     * Init a specific store label
     * 
     * @param storeLabel
     */
    private void initStoreLabel(QuasalixUIStoreLabel storeLabel) {
        if (storeLabel != null && storeLabel.getLabelText() != null
                && storeLabel.getCoordinates() != null) {
            String jsCall = StringUtil.safeFormat("addStoreLabel(%s, %s, %.2f, %.2f, %.2f, %s);",
                    cleanForJS(storeLabel.getLabelID()),
                    cleanForJS(storeLabel.getLabelText()),
                    storeLabel.getCoordinates().getX(), storeLabel.getCoordinates().getY(),
                    storeLabel.getRotation(), cleanForJS(storeLabel.getLabelType()));
            makeJSCall(jsCall);
        }
    }

    /**
     * Draw "marked positions", such as the user location
     */
    private void doMarkedPositionInit() {
        // This is only reached from paths that have already checked mWebUIReady.
        if (mMarkedLocations != null) {
            Iterator<QuasalixUIMapMarker> i = mMarkedLocations.iterator();
            while (i.hasNext()) {
                // get each marked location
                QuasalixUIMapMarker markedLoc = i.next();

                // check to see if it's on the current level
                if (QuasalixUIViewUtil.isOnLevel(markedLoc.getCoords(), mCurrentLevel)) {
                    drawPositionMarkerDot(markedLoc);
                }
            }

        }
    }

    /**
     * Draw a "position marker dot" for the given coordinates and colour
     * 
     * @param aDotMapMarker
     *            Marker for the dot, in map coords, and with a specified colour
     */
    private void drawPositionMarkerDot(QuasalixUIMapMarker aDotMapMarker) {
        if (aDotMapMarker != null
                && QuasalixUIViewUtil.isOnLevel(aDotMapMarker.getCoords(), mCurrentLevel)) {
            // A missing style is sent as an empty quoted string rather than as null.
            String styleString = Objects.firstNonNull(aDotMapMarker.getStyleString(), "");
            String js = StringUtil.safeFormat("markPosition(%.2f, %.2f, %s, %s)",
                    aDotMapMarker.getCoords().getX(),
                    aDotMapMarker.getCoords().getY(),
                    cleanForJS(aDotMapMarker.getIconType()),
                    cleanForJS(styleString));
            makeJSCall(js);
        }
    }

    /**
     * Reset for new level, whether it's a transition or not.
     */
    public void clearMapMarkers() {
        // Both the general markers and the position dots are emptied here. The page clear call is
        // sent even before the page is ready.
        mMapMarkers.clear();
        mMarkedLocations.clear();
        makeJSCall("clearAllMarkers()");
    }

    /**
     * Redraw all map markers, applying the current icon visibility settings.
     */
    public void redrawMapMarkers() {
        if (mWebUIReady) {
            // Only the page's markers are cleared. The local sets are kept and replayed with the
            // current visibility settings, and the path is redrawn as well.
            makeJSCall("clearAllMarkers()");
            this.doMarkedPositionInit();
            this.doMapMarkerInit();
            this.doStoreLabelInit();
            this.doPathInit();
        }
    }

    /**
     * Empty the store label set and clear them from the UI
     */
    public void clearStoreLabels() {
        mStoreLabels.clear();
        makeJSCall("clearAllStoreLabels()");
    }

    /**
     * Set the map centre to null.
     */
    private void clearMapCentre() {
        mMapCentre = null;
    }

    /**
     * Clear out the path vars to selectively disable rendering
     */
    private void clearPath() {
        mCurrentPath = null;
        mCurrentPathStart = null;
        mCurrentPathEnd = null;
    }

    /**
     * Display an AlertDialog box with the specified title and message
     * 
     * @param aHeading
     *            Title/heading
     * @param aText
     *            Body text
     */
    private void showAlert(String aHeading, String aText) {

        new AlertDialog.Builder(mMainContext).setTitle(aHeading)
                .setMessage(aText)
                .setNeutralButton("Close", null).show();

    }

    /**
     * Dump map contents to String for dumping during debugging
     * 
     * @param aMap
     *            Map to display
     * @return String containing data printed out
     */
    @SuppressWarnings("unused")
    private String dumpMapToString(Map<String, Object> aMap) {
        StringBuilder mapDump = new StringBuilder();
        mapDump.append("Map:[");
        if (aMap != null) {
            for (String key : aMap.keySet()) {
                Object val = aMap.get(key);
                // Entries are appended without a separator, so {a=1, b=2} gives "Map:[a->1b->2]",
                // in keySet order.
                mapDump.append(key).append("->").append(val.toString());
            }
        }
        mapDump.append("]");
        return mapDump.toString();
    }

    /**
     * Make a specified JS function call
     * 
     * @param aFunctionCall
     *            JS call string to execute
     */
    private void makeJSCall(String aFunctionCall) {
        // Null calls are dropped, and calls made before the bridge exists do nothing.
        if (mJSBridge != null && aFunctionCall != null) {
            mJSBridge.makeJSCall(aFunctionCall);
        }
    }

    /**
     * Android DiP-to-Px (Density Independent Pixels to Pixel) map function
     * 
     * @param aDiPValue
     *            Value in DiP space
     * @return Value converted to Px
     */
    private int dipToPx(int aDiPValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // The product is truncated, not rounded. 5 dip at density 1.5 is 7.5 and gives 7 px, and
        // 55 dip at density 2.0 gives 110 px.
        return (int) (aDiPValue * scale);
    }

    /**
     * Return a RelativeLayout.LayoutParams of the specified size converted into
     * screen Px size
     * 
     * @param aWidth
     *            Width in DiP space
     * @param aHeight
     *            Height in DiP space
     * @return RelativeLayout.LayoutParams scaled to pixels, usable by Android
     */
    private RelativeLayout.LayoutParams layoutParamsWithDiP(int aWidth, int aHeight) {
        return new RelativeLayout.LayoutParams(dipToPx(aWidth),
                dipToPx(aHeight));
    }

    /*
     * Util functions to transform raw types for JS
     */
    /**
     * String formatter for JS, which quotes Strings (i.e. "string") but will
     * accept and pass back null
     * 
     * @param aRawString
     *            String to convert
     * @return "\"[converted string]\"" or "null"
     */
    private static String cleanForJS(String aRawString) {
        // A non-null string is HTML-escaped and wrapped in double quotes. Null becomes the bare JS
        // literal null, so the page receives null rather than the text "null".
        return (aRawString != null) ? ("\"" + HtmlEscape.escape(aRawString) + "\"") : "null";
    }

    /**
     * boolean formatter for JS
     * 
     * @param aBoolValue
     *            boolean true/false value
     * @return "true" or "false"
     */
    private static String cleanBoolForJS(boolean aBoolValue) {
        return aBoolValue ? "true" : "false";
    }

    /**
     * Check for an object arg to be non-null and the specified type.
     * 
     * @param aArg
     *            Object to check
     * @param aType
     *            Expected Class
     * @return True if checks out, false if either arg is null or type mismatched
     */
    private static boolean checkObjArg(Object aArg, Class<?> aType) {
        // The result is false when either argument is null or when aArg is not an instance of
        // aType.
        return aArg != null && aType != null && aType.isInstance(aArg);
    }

    /**
     * Record the time of the last handled click; clicks that follow it within
     * the threshold are suppressed.
     */
    private void touchLastClickTime() {
        mLastClickTime = new Date();
    }

    /**
     * @param date
     *            Date to check against
     * @return True if this is far enough from mLastClickTime to warrant action
     *
     *         Note that if mLastClickTime is null (or not set) this function
     *         returns true for any non-null date.
     */
    private boolean isWithinClickThresholdTime(Date date) {
        // A click counts only when more than CLICK_SUPPRESS_THRESHOLD_MS has passed since the last
        // handled click. With a last click at 1000 ms, a click at 1400 ms gives a gap of 400 and
        // is dropped, while one at 1401 ms passes. A null date is always rejected, and a null
        // mLastClickTime lets any non-null date through.
        return (date != null
                && (mLastClickTime == null || date.getTime() - mLastClickTime.getTime() > CLICK_SUPPRESS_THRESHOLD_MS));
    }

    /* *************** Callback handling and user click wrapping ****************** */

    /*
     * IQuasalixJSBridgeDelegate implementation
     */

    /**
     * Click and JS functions to process
     */
    @Override
    public void jsFunctionCalled(String aFunctioName,
            Map<String, Object> aArguments) {
        // A call is ignored when the name, the argument map or the controller is null.
        if (aFunctioName != null && aArguments != null && mMapController != null) {

            // time of this call, used for click suppression
            Date now = new Date();

            // Function names are matched with endsWith, so a prefixed name such as "x.mapClick" is
            // still handled. logMsg below needs an exact match.
            if (aFunctioName.endsWith(JS_FUNCTION_MAPCLICK)) {
                Object rawX = aArguments.get("x");
                Object rawY = aArguments.get("y");

                // The time check and the argument checks must both pass before touchLastClickTime
                // runs. A dropped or malformed click therefore does not restart the suppression
                // window. Map clicks and icon clicks share one timestamp, so an icon click within
                // 400 ms of a handled map click is dropped too.
                if (isWithinClickThresholdTime(now) && checkObjArg(rawX, Number.class)
                        && checkObjArg(rawY, Number.class)) {
                    touchLastClickTime();
                    // The coordinates are accepted as any Number, so both integer and floating
                    // values from the bridge's argument map work.
                    mMapController.mapLocationClick(mCurrentLevel, ((Number) rawX).doubleValue(),
                            ((Number) rawY).doubleValue());
                }

            } else if (aFunctioName.endsWith(JS_FUNCTION_ICONCLICK)) {
                Object rawIconID = aArguments.get("iconID");

                if (isWithinClickThresholdTime(now) && checkObjArg(rawIconID, String.class)) {
                    touchLastClickTime();
                    mMapController.mapIconClick((String) rawIconID);
                }
            } else if (aFunctioName.endsWith(JS_FUNCTION_LEVELCHANGEREQUEST)) {
                Object rawLvlID = aArguments.get("levelID");

                // Level change requests are not throttled and do not update the click time.
                if (checkObjArg(rawLvlID, String.class)) {
                    mMapController.requestLevelChangeToLevelID((String) rawLvlID);
                }
            } else if (aFunctioName.equals(JS_FUNCTION_LOGMSG)) {
                Object msg = aArguments.get("msg");
                if (checkObjArg(msg, String.class)) {
                    try {
                        // The page sends log text URL-encoded, and it is decoded as UTF-8. For
                        // example, "a%20b" is logged as "a b".
                        LOG.d("[uiMsg] " + URLDecoder.decode((String) msg, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        LOG.w("[uiMsg] ERR during message unescape: " + e.getMessage());
                    }
                } else {
                    LOG.d("[uiMsg] ERR: uiLog attempted with null msg");
                }
            } else {
                LOG.d("ERROR: JS function unknown: " + aFunctioName);
            }
        }
    }

    /* ***************************** Partial API implementations **************************** */

    /*
     * Marker functions (calls overridden to provide effective behavior)
     */
    @Override
    public void setAllMapIconVisibility(boolean visible) {
        // The base class must record the new visibility before the redraw, because
        // iconTypeShouldBeShown reads it back during the redraw.
        super.setAllMapIconVisibility(visible);
        // this triggers visibility filtering in redraw call
        redrawMapMarkers();
    }

    @Override
    public void setMapIconVisibilityForType(String type, boolean visible) {
        super.setMapIconVisibilityForType(type, visible);
        // this triggers visibility filtering in redraw call
        redrawMapMarkers();
    }

    /*
     * IQuasalixWebViewClientDelegate implementation
     */

    /**
     * @see quasalix.android.mapp.ui.view.webview.IQuasalixWebViewClientDelegate#webViewFinishedLoad(android.webkit.WebView,
     *      java.lang.String)
     * 
     *      Dispatch a UI init if the URL that just finished loading is the one
     *      for the main index file.
     */
    @Override
    public void webViewFinishedLoad(WebView aWebView, String aURL) {

        // Once error mode is set, later page loads never make the UI ready again.
        // setFallbackErrorMode also clears mWebUIReady, so every draw call becomes a no-op.
        if (!mInErrorMode) {
            // Only the load of the main index file starts the UI. Loads of other URLs in the
            // WebView are ignored.
            if (QuasalixUIViewInternalImpl.fileURLsPointToSamePath(aURL, mMainIndexFilePath)) {
                // the main index file finished loading, UI is now ready to be
                // inited and set up.
                mWebUIReady = true;
                doFullUIInit();
            }
        }

    }

    /**
     * Error handler. Switches to error mode if the main index file failed to load.
     */
    @Override
    public void webViewReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        // Errors for any URL other than the main index file are ignored.
        if (QuasalixUIViewInternalImpl.fileURLsPointToSamePath(failingUrl, mMainIndexFilePath)) {
            setFallbackErrorMode();
        }
    }

    /**
     * Find out if two File URLs point to the same resource, while also checking
     * for the possibility of the two pointing to the same place by using
     * different relative paths.
     * 
     * @param aFirstURL
     *            First URL/path to check
     * @param aSecondURL
     *            Second path
     * @return True iff both URLs point to the same filesystem path
     */
    private static boolean fileURLsPointToSamePath(String aFirstURL, String aSecondURL) {
        boolean urlsAreSameFSResource = false;

        if (aFirstURL != null && aSecondURL != null) {
            // An exact string match is tried first. Otherwise both strings are turned into File
            // paths, scheme prefix included, and their canonical forms are compared. Any
            // exception, and a null on either side, gives false.
            if (aFirstURL.equals(aSecondURL)) {
                urlsAreSameFSResource = true;
            } else {
                try {
                    File first = new File(aFirstURL);
                    File second = new File(aSecondURL);

                    if (first != null && second != null) {
                        if (first.getCanonicalPath().equals(second.getCanonicalPath())) {
                            urlsAreSameFSResource = true;
                        }
                    }
                } catch (Exception e) {
                    // If anything went wrong keep the default return value
                }
            }
        }

        return urlsAreSameFSResource;
    }

    public boolean iconTypeShouldBeShown(String aType) {
        return getMapIconVisibilityForType(aType);
    }

    public static List<String> getAllMapIconTypes() {
        return ALL_ICONTYPES;
    }

}
