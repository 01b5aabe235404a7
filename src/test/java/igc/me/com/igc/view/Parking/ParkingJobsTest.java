/*
 * Drives the main activity into its fourth tab, the parking screen, and checks what that screen
 * shows: the free-space count, the map page with its one marker, the two web pages behind its
 * buttons and the find-my-car flow. The @Before method clears the stored car and sets English
 * before the activity starts, so every test begins on the parking tab with no car kept. The
 * find-my-car tests call the helpers in order. login fills and submits the plate page, pickCar
 * takes the first car on the choice page and waits for the info page's map, and the test then
 * reads that page's text views.
 */
package igc.me.com.igc.view.Parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import igc.me.com.igc.AppTestBase;
import igc.me.com.igc.R;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.view.MainActivity;
import igc.me.com.igc.view.WebPage.WebFragment;

public class ParkingJobsTest extends AppTestBase {

    /**
     * The activity under test, started afresh by openParkingTab before each test; the view helpers
     * search the page it currently shows.
     */
    private MainActivity main;

    @Before
    public void openParkingTab() {
        // The car number and location are static, so a plate kept by one test would carry into the
        // next and skip the login page; clearing both keeps each test on the full login path.
        ResourceTaker.CAR_NUM = null;
        ResourceTaker.CAR_LOC = null;
        // The language is set before the activity starts, because the expected texts and the web
        // addresses with /en/ in them depend on it.
        ResourceTaker.getInstance().setCurrentLanguage(ResourceTaker.EN_LANGUAGE);
        main = startMain();
        FragmentTabHost tabs = main.findViewById(R.id.mainActivityFragmentTabHost);
        // Child 3 of the tab widget is the parking tab; clicking it switches tabs the way a user's
        // tap would.
        tabs.getTabWidget().getChildAt(3).performClick();
    }

    private View view(int id) {
        // Looks only inside the fragment that page(main) returns, so an id must belong to the page
        // on screen, or the lookup gives null.
        return page(main).getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Waits for an alert to show and returns its message. */
    static String alertMessage() {
        // A dialog counts only if it is showing and has the standard message view, so a dialog
        // without that view does not end the wait and the cast below does not fail.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Types the plate, accepts the terms and taps Next on the find-my-car login page. */
    private void login(String plate, boolean keep) {
        // Fails when the app skips the login page, which it does when a plate is already kept; the
        // kept-car test therefore calls pickCar alone the second time.
        waitForPage(main, ParkingEasyLoginFragment.class);
        ((EditText) view(R.id.parking_easy_login_car_num_edittext)).setText(plate);
        ((CheckBox) view(R.id.parking_easy_login_term_checkbox)).setChecked(true);
        ((Switch) view(R.id.parking_easy_login_keep_login_switch)).setChecked(keep);
        // The terms box is ticked before Next, because with it unticked Next only marks an error
        // and sends nothing, as the plate-check test shows.
        view(R.id.parking_easy_login_next_button).performClick();
    }

    /** Picks the one car on the choice page and confirms; returns the plate the choice page showed. */
    private String pickCar() {
        waitForPage(main, ParkingEasyWhichFragment.class);
        String plate = text(R.id.parking_easy_which_car_num_textview);
        GridView grid = (GridView) view(R.id.parking_easy_which_choice_grid);
        // Builds the view for position 0 and clicks it with position and id 0, so the choice page
        // must list at least one car.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        view(R.id.parking_easy_which_confirm_button).performClick();
        waitForPage(main, ParkingEasyInfoFragment.class);
        // the car park map (area and space images, loaded with the Authorization header) shows
        waitFor(() -> view(R.id.parking_easy_info_map_progress).getVisibility() == View.GONE);
        return plate;
    }

    @Test
    public void parkingTabShowsTheFreeSpaces() {
        waitForPage(main, ParkingMainFragment.class);
        // capacity 420 less the 3 parked cars in stubs/server/data/parking.json
        waitFor(() -> text(R.id.parkingAvailableNum).equals("417"));
    }

    @Test
    public void parkingMapShowsTheAddressPhoneAndMarker() throws Exception {
        waitForPage(main, ParkingMainFragment.class);
        // buttonLayout1 opens the map page; the address text fills in only after the page has
        // loaded its data, hence the wait on it.
        view(R.id.buttonLayout1).performClick();
        waitForPage(main, ParkingMapFragment.class);
        waitFor(() -> text(R.id.parkingMapText1).equals("1 Harbour Road, Central"));
        assertEquals("Car park enquiries: 2345 6789", text(R.id.parkingMapText2));

        Object map = ((MapView) view(R.id.baiduMap1)).getMap();
        // The map object keeps its markers in a private overlays list, read here by reflection, so
        // renaming that field breaks this test.
        Field overlays = map.getClass().getDeclaredField("overlays");
        overlays.setAccessible(true);
        List<?> markers = (List<?>) overlays.get(map);
        assertEquals(1, markers.size());
        // Each overlay is a MarkerOptions whose private position field holds its LatLng, also read
        // by reflection.
        Field position = MarkerOptions.class.getDeclaredField("position");
        position.setAccessible(true);
        // The latitude is compared within 1e-9 degrees.
        assertEquals(23.121762, ((LatLng) position.get(markers.get(0))).latitude, 1e-9);
    }

    @Test
    public void parkingButtonsOpenThePromotionAndEntrancePages() {
        waitForPage(main, ParkingMainFragment.class);
        view(R.id.buttonLayout2).performClick();
        waitForPage(main, WebFragment.class);
        assertEquals(main.getString(R.string.parking_main_promotion), text(R.id.web_title_textview));
        // Checks the address the WebView last loaded, not its content.
        assertEquals("http://www.mall-site.example/en/getting-here/parking/index_app.jsp",
                shadowOf((WebView) view(R.id.web_webview)).getLastLoadedUrl());

        // Back returns to the parking screen, so the second button is tested from the same
        // starting point.
        main.onBackPressed();
        waitForPage(main, ParkingMainFragment.class);
        view(R.id.buttonLayout4).performClick();
        waitForPage(main, WebFragment.class);
        assertEquals(main.getString(R.string.parking_main_entrance), text(R.id.web_title_textview));
        assertEquals("http://www.mall-site.example/en/getting-here/parking/index_full_app.jsp",
                shadowOf((WebView) view(R.id.web_webview)).getLastLoadedUrl());
    }

    @Test
    public void findMyCarShowsTheSpaceFloorAndTimeIn() {
        waitForPage(main, ParkingMainFragment.class);
        // buttonLayout3 is the find-my-car button.
        view(R.id.buttonLayout3).performClick();
        login("A12345", false);
        assertEquals("A12345", pickCar());
        assertEquals("B2-015", text(R.id.parking_easy_info_parking_place_textview));
        assertEquals("B2", text(R.id.parking_easy_info_floor_textview));
        assertEquals("09:42", text(R.id.parking_easy_info_in_time_textview));

        // a tap on the map opens it zoomable, with both images
        view(R.id.parking_easy_info_map_imageview).performClick();
        // The map tap starts a separate activity rather than a fragment; Robolectric only records
        // that intent, so the test starts the activity itself from it.
        Intent zoom = shadowOf(main).getNextStartedActivity();
        assertEquals(ParkingEasyInfoImageActivity.class.getName(), zoom.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its image load begins at
        // once.
        ActivityController<ParkingEasyInfoImageActivity> zoomed = Robolectric.buildActivity(ParkingEasyInfoImageActivity.class, zoom).setup();
        ParkingEasyInfoImageActivity image = zoomed.get();
        waitFor(() -> image.findViewById(R.id.parking_easy_info_image_progress).getVisibility() == View.GONE);
        // A LayerDrawable holds the area and space images drawn one over the other.
        assertTrue(((ImageView) image.findViewById(R.id.parking_easy_info_image_image)).getDrawable() instanceof LayerDrawable);
        // turned, the phone re-creates it, and it shows both images again
        ParkingEasyInfoImageActivity turned = zoomed.recreate().get();
        waitFor(() -> turned.findViewById(R.id.parking_easy_info_image_progress).getVisibility() == View.GONE);
        assertTrue(((ImageView) turned.findViewById(R.id.parking_easy_info_image_image)).getDrawable() instanceof LayerDrawable);
        // closed while its images still load: a later failure opens no dialog on the closed screen
        assertClosedWhileLoadingShowsNoDialog(ParkingEasyInfoImageActivity.class, new Intent(zoom).putExtra("car", "http://www.mall-portal.example/no_such_car"));

        // refresh asks the server again and keeps showing the same space
        view(R.id.parking_easy_info_refresh_button).performClick();
        // The refresh opens a progress dialog at once; it is taken before waiting so the test can
        // then see it close when the answer arrives.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        waitFor(() -> !spinner.isShowing());
        assertEquals("B2-015", text(R.id.parking_easy_info_parking_place_textview));
        // The refresh stays on the info page instead of going back to login or the choice page.
        assertTrue(page(main) instanceof ParkingEasyInfoFragment);
    }

    @Test
    public void findMyCarChecksThePlateAndReportsAnUnknownCar() {
        waitForPage(main, ParkingMainFragment.class);
        view(R.id.buttonLayout3).performClick();
        waitForPage(main, ParkingEasyLoginFragment.class);
        // terms not accepted and too short: both errors, no request
        ((EditText) view(R.id.parking_easy_login_car_num_edittext)).setText("AB12");
        // The latest dialog is remembered so assertSame can show that the failed checks opened no
        // new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        view(R.id.parking_easy_login_next_button).performClick();
        // Both errors come from the same click, so a failed plate check does not skip the terms
        // check.
        assertEquals(main.getString(R.string.error_length_carnum),
                ((EditText) view(R.id.parking_easy_login_car_num_edittext)).getError().toString());
        assertEquals(main.getString(R.string.error_term_check),
                ((CheckBox) view(R.id.parking_easy_login_term_checkbox)).getError().toString());
        assertSame(before, ShadowDialog.getLatestDialog());

        ((EditText) view(R.id.parking_easy_login_car_num_edittext)).setError(null);
        login("Z99999", false);
        // The server data holds no car for Z99999, so the app reports it in an alert and stays on
        // the login page.
        assertEquals(main.getString(R.string.parking_easy_no_car), alertMessage());
        assertTrue(page(main) instanceof ParkingEasyLoginFragment);
    }

    @Test
    public void aKeptCarOpensStraightAtTheCarAndLogoutForgetsIt() {
        waitForPage(main, ParkingMainFragment.class);
        view(R.id.buttonLayout3).performClick();
        // keep set to true makes the app store the plate, which the next visit then uses.
        login("B88888", true);
        pickCar();
        // After the choice the plate is held in the static CAR_NUM.
        assertEquals("B88888", ResourceTaker.CAR_NUM);

        // back to the parking screen, then find my car again: no login this time
        main.backToMainPage();
        waitForPage(main, ParkingMainFragment.class);
        view(R.id.buttonLayout3).performClick();
        // No login call here: with CAR_NUM kept, the button leads straight to the choice page, and
        // pickCar would time out waiting for it otherwise.
        pickCar();
        // B1-102 is this plate's own space, unlike the B2-015 shown for A12345.
        assertEquals("B1-102", text(R.id.parking_easy_info_parking_place_textview));

        // logout forgets the car and returns to the parking screen
        view(R.id.parking_easy_info_logout_button).performClick();
        waitForPage(main, ParkingMainFragment.class);
        assertNull(ResourceTaker.CAR_NUM);
        // Logout clears both the in-memory plate and the car_num key in the igc_default
        // preferences, so the next start asks for a plate again.
        assertFalse(main.getSharedPreferences("igc_default", 0).contains("car_num"));
    }
}
