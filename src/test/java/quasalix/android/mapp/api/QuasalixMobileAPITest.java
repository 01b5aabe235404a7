/*
 * Robolectric tests that drive the map API from QuasalixMobileAPIFactory over the bundled map
 * data, covering data queries, keyword search, path distances, map display, the position fix and
 * level changes. Map display is checked without a real browser: the test finds the WebView inside
 * the returned view, fires its page-finished callback by hand, and then reads the JavaScript calls
 * collected in JSCallRecorder.CALLS. Tests share static state: CALLS is cleared before each test,
 * and the "nao.fix" property and the data manager's static update timer are reset after each one.
 * Map tests must call showMapWithPath, then pageLoaded, and only then check CALLS.
 */
package quasalix.android.mapp.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import quasalix.android.mapp.api.data.QuasalixAPIDataManager;
import quasalix.android.mapp.ui.view.webview.QuasalixJSBridge;
import quasalix.mapp.api.IQuasalixMapAPI.PathType;
import quasalix.mapp.api.QuasalixMobileAPIFactory;
import quasalix.mapp.api.base.IObjectWithObjectID;
import quasalix.mapp.api.interfaces.IDestination;
import quasalix.mapp.api.interfaces.IDestinationLocation;
import quasalix.mapp.api.interfaces.IGetLocationCallback;
import quasalix.mapp.api.interfaces.ILevel;
import quasalix.mapp.api.interfaces.ILocation;
import quasalix.mapp.api.interfaces.IMapLevelChangeCallback;
import quasalix.mapp.api.interfaces.IMapLevelChangeEvent;
import quasalix.mapp.api.interfaces.IQuasalixMobileAPI;
import quasalix.mapp.api.interfaces.IQuasalixMobileAPIDelegate;
import quasalix.mapp.internal.impl.MapUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The map library's jobs on the data bundled in assets/QuasalixAPIBundle.smf (built from
 * src/main/assets-src/QuasalixAPIBundle), through the factory call the app makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JSCallRecorder.class)
public class QuasalixMobileAPITest {

    /** A NAO fix (lat,lon,alt,acc) that lands on path node 0-13, level L1, node space (500,300). */
    private static final String FIX_ON_NODE_0_13 = "22.302,114.175,0,3";

    private Activity activity;

    /**
     * Clears the recorded JavaScript calls so that counts in each test see only that test's calls,
     * then builds an Activity taken through setup() to the resumed, visible state as the API's
     * host.
     */
    @Before
    public void setUp() {
        JSCallRecorder.CALLS.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs after every test, so a position fix set by one test cannot reach the next, which would
     * otherwise find a fix where it expects none.
     */
    @After
    public void tearDown() throws Exception {
        System.clearProperty("nao.fix");
        // the data manager's update check would otherwise start in a later test and cancel that test's own
        Field timer = QuasalixAPIDataManager.class.getDeclaredField("mUpdateCheckTimer");
        // The timer is a private static field, so it is read reflectively with a null instance; if
        // the field is renamed, getDeclaredField throws and every test fails here.
        timer.setAccessible(true);
        ((Timer) timer.get(null)).cancel();
    }

    /**
     * Each test gets a fresh API object whose delegate answers false to every new-data check and
     * ignores reported versions, so the tests run only on the bundled data.
     */
    private IQuasalixMobileAPI newApi() {
        return QuasalixMobileAPIFactory.getAPIObject("session", activity, new IQuasalixMobileAPIDelegate() {
            @Override
            public boolean apiShouldCheckForNewData() {
                return false;
            }

            @Override
            public void newDataVersionReceived(String aNewVersion) {
            }
        }, false);
    }

    /**
     * Gives the name string that the assertions compare objects against, such as "T07" or "L1".
     */
    private static String id(IObjectWithObjectID<?> obj) {
        return MapUtils.getObjectName(obj);
    }

    /**
     * Keeps the collection's iteration order, so List assertions also check order; where order is
     * not fixed, callers wrap the result in a TreeSet.
     */
    private static List<String> ids(Collection<? extends IObjectWithObjectID<?>> objs) {
        List<String> out = new ArrayList<String>();
        for (IObjectWithObjectID<?> o : objs) {
            out.add(id(o));
        }
        return out;
    }

    /**
     * Looks the tenant up by ID and takes the first of its destination locations; a tenant with no
     * locations makes next() throw NoSuchElementException.
     */
    private static IDestinationLocation firstLocationOf(IQuasalixMobileAPI api, String tenantID) {
        return MapUtils.findObjectByObjID(tenantID, api.getAllTenants()).getDestinationLocations().iterator().next();
    }

    /**
     * Depth-first search in child order: returns the first WebView found, looking inside nested
     * groups, or null when the tree has none.
     */
    private static WebView webViewIn(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof WebView) {
                return (WebView) child;
            }
            if (child instanceof ViewGroup && webViewIn((ViewGroup) child) != null) {
                return webViewIn((ViewGroup) child);
            }
        }
        return null;
    }

    /** Plays the WebView's part: the page has loaded. */
    private static ShadowWebView pageLoaded(ViewGroup mapView) {
        // The WebView is not loaded by a browser in Robolectric, so this helper calls the client's
        // onPageFinished itself with the last URL the API loaded.
        WebView webView = webViewIn(mapView);
        ShadowWebView shadow = Shadow.extract(webView);
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        // Runs the work posted to the main thread during the page-finished callback, so the
        // recorded calls are complete before the assertions run.
        ShadowLooper.idleMainLooper();
        return shadow;
    }

    /**
     * Counts recorded calls by prefix, so an assertion can pin the first arguments and ignore the
     * rest.
     */
    private static int count(String prefix) {
        int n = 0;
        for (String call : JSCallRecorder.CALLS) {
            if (call.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void dataQueriesAnswerOnTheBundledData() {
        IQuasalixMobileAPI api = newApi();

        assertEquals("20240101", api.getDataVersion());
        assertEquals(List.of("1", "5", "6"), ids(api.getLanguages()));
        assertEquals("1", id(api.getLanguageByObjectID(api.getDefaultLanguageID())));
        assertEquals(List.of("L1", "L2"), ids(api.getLevels()));
        // Compared as sets because the tests do not depend on the order getAllTenants returns.
        assertEquals(new TreeSet<String>(List.of("T01", "T02", "T03", "T04", "T05", "T06", "T07", "T08")),
                new TreeSet<String>(ids(api.getAllTenants())));
        assertEquals(2, api.getAllDestinations().size());
        assertEquals(4, api.getAllOccasions().size());

        IDestination t07 = MapUtils.findObjectByObjID("T07", api.getAllTenants());
        assertTrue(ids(api.getCategoriesForDestination(t07)).contains("Cat_Fashion"));
        // a location looked up by ID is the same location the tenant names (value coordinates)
        ILocation loc203 = api.getLocationByID("loc203");
        assertEquals("L2", id(loc203.getLevel()));
        assertEquals(loc203, firstLocationOf(api, "T07").getLocation());
        // Filtering by T07's own level (L2) keeps T07.
        assertEquals(List.of("T07"), ids(api.filterDestinationList(List.of(t07), loc203.getLevel().getObjectID())));
    }

    @Test
    public void keywordSearchMatchesPartOrWholeKeywordIgnoringCase() {
        IQuasalixMobileAPI api = newApi();

        // With true, "SHO" matches part of a keyword regardless of case, which finds T03 and T07;
        // with false, the lowercase "sho" matches no whole keyword and gives an empty list.
        assertEquals(new TreeSet<String>(List.of("T03", "T07")),
                new TreeSet<String>(ids(api.getTenantsForKeyword("SHO", true, api.KEYWORDTYPE_ALL()))));
        assertTrue(api.getTenantsForKeyword("sho", false, api.KEYWORDTYPE_ALL()).isEmpty());
        assertEquals(List.of("T05"), ids(api.getTenantsForKeyword("Sushi", false, api.KEYWORDTYPE_ALL())));
        // a keyword type keeps only keywords of that type: sushi is a product, not a brand
        assertEquals(List.of("T05"), ids(api.getTenantsForKeyword("Sushi", false, api.KEYWORDTYPE_PRODUCT())));
        assertTrue(api.getTenantsForKeyword("Sushi", false, api.KEYWORDTYPE_BRAND()).isEmpty());
        // in another language the keyword is searched by that language's name
        assertEquals(List.of("T05"), ids(api.getTenantsForKeyword("寿司",
                api.getLanguages().get(1).getObjectID(), false, api.KEYWORDTYPE_ALL())));
    }

    @Test
    public void pathQueriesFollowTheNodeGraphByPathType() {
        IQuasalixMobileAPI api = newApi();
        IDestinationLocation t01 = firstLocationOf(api, "T01");

        // same level: 600 px along the corridor between the shops' path nodes 0-11 and 0-15; 2 px a metre
        assertEquals(300.0, api.calculateApproximateDistanceBetween(t01, firstLocationOf(api, "T04"), PathType.PATHTYPE_DEFAULT), 0.5);
        // to level 2: the default path takes the escalator, the accessible one the longer way by lift
        IDestinationLocation t08 = firstLocationOf(api, "T08");
        assertEquals(400.0, api.calculateApproximateDistanceBetween(t01, t08, PathType.PATHTYPE_DEFAULT), 0.5);
        assertEquals(450.0, api.calculateApproximateDistanceBetween(t01, t08, PathType.PATHTYPE_ACCESSIBLE), 0.5);
        // Walking time is only checked to be positive, because its speed factor is not fixed here.
        assertTrue(api.calculateApproximateWalkingTimeBetween(t01, t08, PathType.PATHTYPE_DEFAULT) > 0);

        IDestination t08Tenant = MapUtils.findObjectByObjID("T08", api.getAllTenants());
        // Of T08's locations, loc204 is the one the default path from T01 reaches.
        assertEquals("loc204", id(api.findClosestLocationOf(t08Tenant, t01, PathType.PATHTYPE_DEFAULT).getLocation()));
    }

    @Test
    public void wayFindingShowsThePathOnTheBundledPage() {
        IQuasalixMobileAPI api = newApi();
        ViewGroup mapView = api.showMapWithPath(firstLocationOf(api, "T01"), firstLocationOf(api, "T04"),
                PathType.PATHTYPE_DEFAULT, api.getDefaultLanguageID(), api.getDefaultLanguageID());
        assertNotNull(mapView);

        ShadowWebView page = pageLoaded(mapView);

        String url = page.getLastLoadedUrl();
        // The page path carries building 115 and the same data version that getDataVersion returns
        // in the first test.
        assertTrue(url, url.endsWith("/115/resources/20240101/QuasalixAPIContent/index-android.html"));
        assertTrue(new File(url.substring("file://".length())).isFile());
        // T01 and T04 share level L1, so the page is given the level-1 map.
        assertTrue(JSCallRecorder.CALLS.toString(), JSCallRecorder.CALLS.contains("setMapPath(\"level1.svg\")"));
        // shop, corridor nodes 0-11 .. 0-15, shop
        assertEquals(JSCallRecorder.CALLS.toString(), 7, count("addPathNode("));
        assertEquals(1, count("drawPath("));
    }

    @Test
    public void floorPlanShowsTheShopOnItsLevel() {
        IQuasalixMobileAPI api = newApi();
        // as the floor-plan screen does for a shop with no instructional texts
        ViewGroup mapView = api.showMapWithPath(null, firstLocationOf(api, "T07"),
                PathType.PATHTYPE_DEFAULT, api.getDefaultLanguageID(), api.getDefaultLanguageID());

        pageLoaded(mapView);

        assertTrue(JSCallRecorder.CALLS.toString(), JSCallRecorder.CALLS.contains("setMapPath(\"level2.svg\")"));
        // Coordinates reach the page formatted to two decimals; the prefix leaves the remaining
        // arguments unchecked.
        assertEquals(JSCallRecorder.CALLS.toString(), 1, count("markPosition(600.00, 200.00,"));
        assertEquals(1, count("addMapIcon(\"loc203\", 600.00, 200.00, \"Shop\", \"flat\", \"Style Shoes\""));
        assertEquals(0, count("drawPath("));
    }

    @Test
    public void naoFixIsPlacedOnTheMapAndRoutedFrom() {
        // Set before the API is created so the fix is available from the start; tearDown clears
        // it.
        System.setProperty("nao.fix", FIX_ON_NODE_0_13);
        IQuasalixMobileAPI api = newApi();
        // the NAO stand-in delivers its first fix on the main looper
        ShadowLooper.idleMainLooper();
        // An array is used because the anonymous callback may only capture effectively final
        // locals, and the callback is expected to have run before getCurrentLocation returns.
        final Object[] result = new Object[1];

        api.getCurrentLocation(new IGetLocationCallback() {
            @Override
            public void locationFound(ILocation location) {
                result[0] = location;
            }

            @Override
            public void locationError(String error) {
                result[0] = error;
            }
        });

        // If the callback reported an error, result[0] holds a String and this cast throws
        // ClassCastException, which fails the test.
        ILocation here = (ILocation) result[0];
        assertEquals("L1", id(here.getLevel()));
        assertEquals(500.0, here.getCoordinates().getX(), 0.01);
        assertEquals(300.0, here.getCoordinates().getY(), 0.01);
        IDestinationLocation to = api.findClosestLocationToLocation(
                MapUtils.findObjectByObjID("T08", api.getAllTenants()), here, PathType.PATHTYPE_DEFAULT);
        // 250 is the distance the default path gives from the fix's position to T08's closest
        // location.
        assertEquals(250.0, api.calculateApproximateDistanceFromLocation(here, to.getLocation(), PathType.PATHTYPE_DEFAULT), 0.5);
    }

    @Test
    public void withoutAFixTheLocationRequestEndsInAnError() throws InterruptedException {
        // No fix is set here, because tearDown cleared "nao.fix" after the previous test.
        IQuasalixMobileAPI api = newApi();
        ShadowLooper.idleMainLooper();
        // An AtomicReference because the answer is written from another thread and read by this
        // one.
        final AtomicReference<Object> result = new AtomicReference<Object>();

        api.getCurrentLocation(new IGetLocationCallback() {
            @Override
            public void locationFound(ILocation location) {
                result.set(location);
            }

            @Override
            public void locationError(String error) {
                result.set(error);
            }
        });
        // retries run on a timer thread every 2.5 s, five attempts in all
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(100);
        }

        assertEquals("ERR_POSITION_UNAVAILABLE", result.get());
    }

    @Test
    public void levelChangeFromThePageReportsOldThenNewLevel() {
        IQuasalixMobileAPI api = newApi();
        final List<String> seen = new ArrayList<String>();
        api.registerMapLevelChangeCallback(new IMapLevelChangeCallback() {
            @Override
            public void levelChangedTo(ILevel oldLevel, ILevel currentLevel, IMapLevelChangeEvent event) {
                seen.add(id(oldLevel));
                seen.add(id(currentLevel));
            }
        });
        ViewGroup mapView = api.showMapWithPath(firstLocationOf(api, "T01"), firstLocationOf(api, "T08"),
                PathType.PATHTYPE_DEFAULT, api.getDefaultLanguageID(), api.getDefaultLanguageID());
        ShadowWebView page = pageLoaded(mapView);
        // Discards any level changes reported while the page loaded, so only the bridge call's
        // change is checked.
        seen.clear();

        ((QuasalixJSBridge) page.getJavascriptInterface(QuasalixJSBridge.getJSInterfaceName()))
                .jsFunctionCall("levelChangeRequest", "{\"levelID\":\"L2\"}");
        // The level callback is checked only after this, in case the bridge passes the call to the
        // main thread.
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("L1", "L2"), seen);
    }
}
