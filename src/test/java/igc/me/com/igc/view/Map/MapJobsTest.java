/*
 * Reaches the map screens the way a user does: LandingActivity starts, its intro video is made to
 * finish, and MainActivity is built from the intent it then sends. The tests open way-finding or a
 * shop's floor plan from the Shop tab and play the WebView's page-loaded callback. They then check
 * the JavaScript calls that the JSCallRecorder shadow collects, together with the texts shown.
 * QuasalixMap's static instance and QuasalixAPIDataManager's static update timer would carry over
 * from test to test, so setUp and tearDown both drop them, and the nao.fix property set by one
 * test is cleared afterwards. The update test writes an older data version into the app's files
 * and waits for the library to replace it.
 */
package igc.me.com.igc.view.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Timer;
import java.util.stream.Stream;

import igc.me.com.igc.AppTestBase;
import igc.me.com.igc.R;
import igc.me.com.igc.util.QuasalixMap;
import igc.me.com.igc.view.LandingActivity;
import igc.me.com.igc.view.MainActivity;
import quasalix.android.mapp.api.JSCallRecorder;
import quasalix.android.mapp.api.QuasalixMobileAPI;
import quasalix.android.mapp.api.data.QuasalixAPIDataManager;
import quasalix.common.util.MD5Utils;
import quasalix.mapp.api.interfaces.IQuasalixMobileAPI;
import quasalix.mapp.internal.impl.MapUtils;

/**
 * The map jobs as the app reaches them: way-finding and the floor plan opened from the Shop tab,
 * on the QuasalixMap that LandingActivity creates, and the library's data updates against the
 * stand-in server.
 */
@Config(shadows = JSCallRecorder.class)
public class MapJobsTest extends AppTestBase {

    /** A NAO fix (lat,lon,alt,acc) that lands on path node 0-13, level L1. */
    private static final String FIX_ON_NODE_0_13 = "22.302,114.175,0,3";

    @Before
    public void setUp() throws Exception {
        // Drops any map left by an earlier test, in case its tearDown did not run.
        dropMap();
        // JSCallRecorder.CALLS is static, so calls from earlier tests are cleared before counting.
        JSCallRecorder.CALLS.clear();
        // commit() rather than apply(), so the value is written before the landing screen starts.
        context.getSharedPreferences("igc_default", Context.MODE_PRIVATE).edit().putBoolean("first_run", false).commit();
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so a later test starts with no fix; the no-fix test depends on this.
        System.clearProperty("nao.fix");
        dropMap();
    }

    /** Ends the app's map (the singleton outlives a test): its update timer and the instance. */
    private static void dropMap() throws Exception {
        // Both fields are static, hence get(null). The timer is cancelled because it would
        // otherwise keep firing into the next test.
        Field timer = QuasalixAPIDataManager.class.getDeclaredField("mUpdateCheckTimer");
        timer.setAccessible(true);
        if (timer.get(null) != null) {
            ((Timer) timer.get(null)).cancel();
        }
        Field map = QuasalixMap.class.getDeclaredField("quasalixMap");
        map.setAccessible(true);
        // With the field null, the next QuasalixMap.getInstance builds a new map.
        map.set(null, null);
    }

    private static LandingActivity startLanding() {
        // setup() runs the activity through create, start and resume.
        return Robolectric.buildActivity(LandingActivity.class).setup().get();
    }

    /** Launch: the intro video ends, the landing screen moves on to MainActivity once the data is in. */
    private static MainActivity startApp() {
        LandingActivity landing = startLanding();
        VideoView video = landing.findViewById(R.id.landing_activity_video_view);
        // Calls the video's completion listener by hand, with no media player, as the end of the
        // video would.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // peek leaves the recorded intent in place; get on the next line takes it and MainActivity
        // is built from it.
        waitFor(() -> shadowOf(landing).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(landing).getNextStartedActivity()).setup().get();
    }

    private static void openShopTab(MainActivity main) {
        ((FragmentTabHost) main.findViewById(R.id.mainActivityFragmentTabHost)).getTabWidget().getChildAt(1).performClick();
        waitFor(() -> main.findViewById(R.id.shop_main_wayfinding_button) != null);
    }

    private static void openWayFinding(MainActivity main) {
        openShopTab(main);
        main.findViewById(R.id.shop_main_wayfinding_button).performClick();
        waitFor(() -> main.findViewById(R.id.quasalix_map_curr_location_spinner) != null);
    }

    /** Picks the row that shows the given name in the spinner's drop-down. */
    private static void pick(Activity activity, int spinnerID, String name) {
        Spinner spinner = activity.findViewById(spinnerID);
        // Row 0, the default entry, is skipped; for the start spinner that default is the current
        // position. Each row is drawn as the drop-down draws it and read as a TextView. A name no
        // row shows fails the test.
        for (int i = 1; i < spinner.getCount(); i++) {
            View row = spinner.getAdapter().getDropDownView(i, null, spinner);
            if (name.equals(((TextView) row).getText().toString())) {
                spinner.setSelection(i);
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    private static WebView webViewIn(View view) {
        // Depth-first search that returns the first WebView found, or null if there is none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Plays the WebView's part: the map page has loaded. */
    private static void pageLoaded(View mapContainer) {
        WebView webView = webViewIn(mapContainer);
        // Robolectric's WebView does not run the page, so the test calls the client's
        // onPageFinished with the last URL the view was asked to load, as the real view would.
        ShadowWebView shadow = Shadow.extract(webView);
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        waitFor(() -> true);
    }

    private static int count(String prefix) {
        // Counts the recorded calls that begin with the given prefix, for example "drawPath(".
        int n = 0;
        for (String call : JSCallRecorder.CALLS) {
            if (call.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void wayFindingBetweenTwoShopsFollowsThePathTypePicked() {
        MainActivity main = startApp();
        openWayFinding(main);

        pick(main, R.id.quasalix_map_curr_location_spinner, "Jade Garden");
        pick(main, R.id.quasalix_map_dest_location_spinner, "Book Nook");
        // The lift path type is chosen before the map is shown, so the path drawn is the one by
        // lift.
        main.findViewById(R.id.quasalix_map_path_elevator).performClick();
        main.findViewById(R.id.quasalix_map_show_map_button).performClick();
        View map = main.findViewById(R.id.quasalix_map_map_container);
        pageLoaded(map);
        // the map, with its distance and level labels, starts below the arrow bar
        View bar = main.findViewById(R.id.quasalix_map_view_controller);
        // The vertical screen position of the map's top edge must be at or below the bar's bottom
        // edge.
        int[] barAt = new int[2], mapAt = new int[2];
        bar.getLocationOnScreen(barAt);
        map.getLocationOnScreen(mapAt);
        assertTrue(mapAt[1] >= barAt[1] + bar.getHeight());

        // by lift the way up to L2 is 450 m (the escalator way is 400 m)
        assertTrue(shownTexts(map).toString(), shownTexts(map).contains("450.00"));
        assertTrue(JSCallRecorder.CALLS.toString(), count("addPathNode(") > 0);
        // Exactly one path is drawn for the one request.
        assertEquals(1, count("drawPath("));

        // once the page is left, the shared map's level changes no longer reach it
        QuasalixMapWayFindFragment wayFind = waitForPage(main, QuasalixMapWayFindFragment.class);
        main.onBackPressed();
        waitFor(() -> wayFind.getActivity() == null);
        // A false return, with nothing to remove, is taken as the page no longer being registered
        // with the shared map's API.
        assertFalse(QuasalixMap.getInstance(main).getQuasalixMobileAPI().removeMapLevelChangeClickCallback(wayFind));
    }

    @Test
    public void wayFindingFromTheCurrentPositionStartsAtTheFix() {
        // Set before startApp so that the fix is available when the map is made.
        System.setProperty("nao.fix", FIX_ON_NODE_0_13);
        MainActivity main = startApp();
        openWayFinding(main);

        // the start keeps its default, "current position"
        pick(main, R.id.quasalix_map_dest_location_spinner, "Book Nook");
        main.findViewById(R.id.quasalix_map_show_map_button).performClick();
        View map = main.findViewById(R.id.quasalix_map_map_container);
        pageLoaded(map);

        assertTrue(shownTexts(map).toString(), shownTexts(map).contains("250.00"));
        assertEquals(JSCallRecorder.CALLS.toString(), 1, count("drawPath("));
    }

    @Test
    public void wayFindingFromTheCurrentPositionWithoutAFixTellsTheUser() {
        MainActivity main = startApp();
        openWayFinding(main);

        pick(main, R.id.quasalix_map_dest_location_spinner, "Book Nook");
        main.findViewById(R.id.quasalix_map_show_map_button).performClick();
        // No fix is set here, since tearDown clears it, so showing the map gives an error dialog
        // and the map container stays empty.
        waitFor(() -> true);

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.quasalix_map_curr_pos_error), message.getText().toString());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.quasalix_map_map_container)).getChildCount());
    }

    @Test
    public void shopDetailsFloorPlanMarksTheShopOnItsLevel() {
        MainActivity main = startApp();
        openShopTab(main);
        RecyclerView shops = main.findViewById(R.id.shop_main_recycler_view);
        View row = null;
        // Only laid-out rows are searched, and the last row showing the name is kept.
        for (int i = 0; i < shops.getChildCount(); i++) {
            if (shownTexts(shops.getChildAt(i)).contains("Style Shoes")) {
                row = shops.getChildAt(i);
            }
        }
        row.performClick();
        waitFor(() -> main.findViewById(R.id.shop_details_floor_plan_btn) != null);
        main.findViewById(R.id.shop_details_floor_plan_btn).performClick();
        waitFor(() -> main.findViewById(R.id.quasalix_map_pos_map_container) != null);
        pageLoaded(main.findViewById(R.id.quasalix_map_pos_map_container));

        // The shop's level-2 plan is loaded, and exactly one marker is placed at its point.
        assertTrue(JSCallRecorder.CALLS.toString(), JSCallRecorder.CALLS.contains("setMapPath(\"level2.svg\")"));
        assertEquals(1, count("markPosition(600.00, 200.00,"));

        // away to another tab and back, the floor plan shows one map
        TabWidget tabs = ((FragmentTabHost) main.findViewById(R.id.mainActivityFragmentTabHost)).getTabWidget();
        tabs.getChildAt(2).performClick();
        // Leaving the tab removes the floor-plan container; coming back must not add a second map
        // view to it.
        waitFor(() -> main.findViewById(R.id.quasalix_map_pos_map_container) == null);
        tabs.getChildAt(1).performClick();
        waitFor(() -> main.findViewById(R.id.quasalix_map_pos_map_container) != null);
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.quasalix_map_pos_map_container)).getChildCount());
    }

    /** The phone holds data version 20231201, in which shop T08 was still called "Paper Corner". */
    private void installOlderData() throws Exception {
        Path bundle = Paths.get("src/main/assets-src/QuasalixAPIBundle/115");
        Path phone = new File(context.getFilesDir(), "QuasalixAPI/115").toPath();
        try (Stream<Path> files = Files.walk(bundle)) { // all the bundle holds, but its data
            // The stream is cast to an Iterable so a plain loop can run over it; Files.copy throws
            // a checked IOException, which a lambda could not pass on. try-with-resources closes
            // the directory handles that walk opens.
            for (Path file : (Iterable<Path>) files.filter(f -> Files.isRegularFile(f) && !f.startsWith(bundle.resolve("data")))::iterator) {
                Path to = phone.resolve(bundle.relativize(file).toString());
                Files.createDirectories(to.getParent());
                Files.copy(file, to);
            }
        }
        // The older copy is the bundled 20240101 data with "Book Nook" renamed, written under the
        // 20231201 folder.
        String data = new String(Files.readAllBytes(bundle.resolve("data/20240101/buildingData.115.json")), StandardCharsets.UTF_8);
        Path old = phone.resolve("data/20231201/buildingData.115.json");
        Files.createDirectories(old.getParent());
        Files.write(old, data.replace("Book Nook", "Paper Corner").getBytes(StandardCharsets.UTF_8));
        // An empty file named after the library's API version string is also placed next to the
        // 115 folder.
        new File(phone.toFile().getParentFile(), QuasalixMobileAPI.getAPIVersionString() + ".txt").createNewFile();
    }

    private static String nameOfT08(QuasalixMap map) {
        IQuasalixMobileAPI api = map.getQuasalixMobileAPI();
        // Finds tenant T08 and takes its name in the API's default language, which is passed for
        // both language arguments.
        return MapUtils.findObjectByObjID("T08", api.getAllTenants()).getDisplayNameForLanguage(api.getDefaultLanguageID(), api.getDefaultLanguageID());
    }

    @Test
    public void mapDataUpdatesOnlyWhenTheServerOffersANewerVersion() throws Exception {
        installOlderData();
        startLanding();
        // getInstance returns the map that the landing screen made.
        QuasalixMap map = QuasalixMap.getInstance(context);
        assertEquals("20231201", map.getQuasalixMobileAPI().getDataVersion());
        assertEquals("Paper Corner", nameOfT08(map));

        // 15 s after the start the library reads the server's manifest, which offers 20240101
        waitFor(() -> "20240101".equals(map.getQuasalixMobileAPI().getDataVersion()));
        assertEquals("Book Nook", nameOfT08(map));
        // and the resource set's store images land on the phone: Jade Garden's logo is found
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("   Updated: ")));
        IQuasalixMobileAPI updated = map.getQuasalixMobileAPI();
        assertNotNull(updated.getStoreImageForTenantByObjID(MapUtils.findObjectByObjID("T01", updated.getAllTenants()).getObjectID()));

        // the next start: the phone already holds the newest version
        dropMap();
        // The logs are cleared so the checks below see only what the second start writes.
        ShadowLog.clear();
        startLanding();
        IQuasalixMobileAPI api = QuasalixMap.getInstance(context).getQuasalixMobileAPI();
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("Building update checks complete")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("Local data version up to date [20240101]")));
        // The same API object is still in use, so no update replaced it.
        assertSame(api, QuasalixMap.getInstance(context).getQuasalixMobileAPI());

        // a download that breaks off while its checksum is taken has none, rather than one of zeros
        assertNull(MD5Utils.generateMD5Hash(new InputStream() {
            @Override
            public int read() throws IOException {
                // A stream that fails on its first read stands for the broken download;
                // generateMD5Hash must return null for it.
                throw new IOException("connection reset");
            }
        }));
    }
}
