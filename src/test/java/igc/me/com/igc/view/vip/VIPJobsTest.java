/*
 * Exercises the VIP member area reached from the top menu's VIP button: login and its refusals,
 * the kept login, the member card, the web pages whose addresses carry the member number and
 * token, logout, token time-out and receipt submission. Each test clears the in-memory session
 * before it starts and again after it ends. The @After method also clears the two stubs.server
 * system properties that some tests set. Most steps go through await, which advances the main
 * looper 10 ms per try so the app's delayed runnables come due, and awaitPage waits for a fragment
 * that is both shown and resumed. The receipt tests start with receiptReadyToSend, which logs in
 * member 8800001002, fills the scan page, takes both photos through MediaProvider and the camera
 * result, and returns the balance so the test can check a gain of 15 points.
 */
package igc.me.com.igc.view.vip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import igc.me.com.igc.AppTestBase;
import igc.me.com.igc.R;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.taker.VIPConfirmTransactionTaker;
import igc.me.com.igc.view.MainActivity;
import igc.me.com.igc.view.More.MoreMainFragment;
import igc.me.com.igc.view.WebPage.WebFragment;

public class VIPJobsTest extends AppTestBase {

    /**
     * Base of every member web address checked below; each test adds a path and the query.
     */
    static final String API = "https://memberapi.mall.example/api/index.php/lmsapi_mall_app/";

    /**
     * Replaced by the kept-login test and by turnThenCheckTheCredit, which start or re-create the
     * activity; the view helpers always use the current one.
     */
    private MainActivity main;

    @Before
    public void start() {
        // Empty strings, not null: the tests compare vipToken and vipNumber with "" after logout,
        // refusal and time-out.
        ResourceTaker.getInstance().vipNumber = "";
        ResourceTaker.getInstance().vipToken = "";
        ResourceTaker.getInstance().setCurrentLanguage(ResourceTaker.EN_LANGUAGE);
        main = startMain();
    }

    @After
    public void endSession() {
        // Cleared after every test, so a time-out or server-down setting left by a failing test
        // does not reach the next one.
        System.clearProperty("stubs.server.tokenSeconds");
        System.clearProperty("stubs.server.memberApiDown");
        ResourceTaker.getInstance().vipNumber = "";
        ResourceTaker.getInstance().vipToken = "";
    }

    /** Like waitFor, but lets the app's delayed runnables (50 ms, 100 ms) come due. */
    static void await(BooleanSupplier condition) {
        waitFor(() -> {
            // Each try moves the looper clock on by 10 ms, so a runnable delayed by 100 ms runs
            // after about ten tries.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return condition.getAsBoolean();
        });
    }

    <T> T awaitPage(Class<T> type) {
        // isResumed matters: a fragment that is attached but still in its transition may not have
        // bound its views yet.
        await(() -> type.isInstance(page(main)) && page(main).isResumed());
        return type.cast(page(main));
    }

    View view(int id) {
        return page(main).getView().findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void tapVIP() {
        await(() -> true); // a tap right after another is ignored (ButterKnife)
        main.findViewById(R.id.igc_top_menu_vip_imgbtn).performClick();
    }

    /** Waits for an alert to show and returns its message (spinners may show after it). */
    static String alertMessage() {
        await(() -> alert() != null);
        return ((TextView) alert().findViewById(android.R.id.message)).getText().toString();
    }

    static Dialog alert() {
        // Keeps the last showing dialog that has a message view, so a progress spinner opened
        // after the alert does not hide it; returns null when none is showing.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(android.R.id.message) != null) found = d;
        return found;
    }

    void typeLogin(String number, String password, boolean keep) {
        // An empty await first, so the login tap does not follow another tap too closely to be
        // taken.
        await(() -> true);
        ((EditText) view(R.id.vip_login_member_number_txt)).setText(number);
        ((EditText) view(R.id.vip_login_member_password_txt)).setText(password);
        ((Switch) view(R.id.vip_login_keep_login_toggle_btn)).setChecked(keep);
        view(R.id.vip_login_login_btn).performClick();
    }

    /** VIP button → login page → the member card of 8800001001, loaded. */
    VIPDetailsFragment loginAsAmy(boolean keep) {
        return login("8800001001", "amy1001", keep);
    }

    VIPDetailsFragment login(String number, String password, boolean keep) {
        tapVIP();
        awaitPage(VIPLoginFragment.class);
        typeLogin(number, password, keep);
        VIPDetailsFragment card = awaitPage(VIPDetailsFragment.class);
        // vipLoginResponse becomes non-null once the card's member data has arrived; until then
        // its labels are not filled.
        await(() -> card.vipLoginResponse != null);
        return card;
    }

    @Test
    public void loginShowsTheMemberCard() {
        loginAsAmy(false);
        assertEquals("8800001001", text(R.id.vip_details_member_number_lbl));
        assertEquals(main.getString(R.string.vip_details_member_type_diamond), text(R.id.vip_details_member_type_lbl));
        assertEquals("Amy Chan", text(R.id.vip_details_member_name_lbl));
        assertEquals("1200", text(R.id.vip_details_point_balance_lbl));
        assertEquals("12", text(R.id.vip_details_member_number_of_visit_lbl));
        assertEquals("2027-12-31", text(R.id.vip_details_point_expiry_lbl));
        // Back from the card leads to the More menu, not to the login page
        main.onBackPressed();
        awaitPage(MoreMainFragment.class);
    }

    @Test
    public void loginRefusesWithTheServersReason() {
        tapVIP();
        awaitPage(VIPLoginFragment.class);
        // With both fields empty one tap marks both errors.
        view(R.id.vip_login_login_btn).performClick();
        assertEquals(main.getString(R.string.vip_login_empty_member_number_error),
                ((EditText) view(R.id.vip_login_member_number_txt)).getError().toString());
        assertEquals(main.getString(R.string.vip_login_empty_member_password_error),
                ((EditText) view(R.id.vip_login_member_password_txt)).getError().toString());

        // Each row holds a member number, a password and the message the server's refusal should
        // show for them.
        String[][] cases = {
                {"8800001001", "wrong", main.getString(R.string.vip_login_login_fail_member_incorrect_password)},
                {"8800009999", "x", main.getString(R.string.vip_login_login_fail_member_not_found)},
                {"8800001003", "cat1003", main.getString(R.string.vip_login_login_fail_member_is_disable)},
                {"8800001004", "dan1004", main.getString(R.string.vip_login_login_fail_member_is_expired)},
                {"8800001005", "eva1005", main.getString(R.string.vip_login_login_fail_member_not_active)}};
        for (String[] c : cases) {
            typeLogin(c[0], c[1], false);
            // The member number is the assertion message, so a failure names the row.
            assertEquals(c[0], c[2], alertMessage());
            // The alert is dismissed so alert() cannot find it again in the next row.
            alert().dismiss();
            assertTrue(page(main) instanceof VIPLoginFragment);
        }
        // After the refusals no token was ever set.
        assertEquals("", ResourceTaker.getInstance().vipToken);
    }

    @Test
    public void keptLoginLogsInAgainOnTheNextStart() {
        loginAsAmy(true);
        // the next start of the app: no session in memory, only the stored login
        ResourceTaker.getInstance().vipNumber = "";
        ResourceTaker.getInstance().vipToken = "";
        main = startMain();
        tapVIP();
        // No login page: the stored login is sent again and the card opens directly.
        VIPDetailsFragment card = awaitPage(VIPDetailsFragment.class);
        await(() -> card.vipLoginResponse != null);
        assertEquals("8800001001", text(R.id.vip_details_member_number_lbl));
    }

    @Test
    public void vipButtonOpensTheCardOfTheCurrentSession() {
        loginAsAmy(false);
        String token = ResourceTaker.getInstance().vipToken;
        main.findViewById(R.id.igc_top_menu_back_imgbtn).performClick();
        // Leaves the card and switches to tab 2, so the next VIP tap starts from another screen
        // with the session still in memory.
        main.<FragmentTabHost>findViewById(R.id.mainActivityFragmentTabHost).getTabWidget().getChildAt(2).performClick();

        tapVIP();
        VIPDetailsFragment card = awaitPage(VIPDetailsFragment.class);
        await(() -> card.vipLoginResponse != null);
        // The same token as before means the card reused the session rather than logging in again.
        assertEquals(token, card.vipLoginResponse.token);
        assertEquals("Amy Chan", text(R.id.vip_details_member_name_lbl));
        assertEquals("1200", text(R.id.vip_details_point_balance_lbl));
    }

    @Test
    public void qrCodePageLoadsTheMembersCodeFromTheServer() {
        loginAsAmy(false);
        view(R.id.vip_details_qr_code_btn).performClick();
        awaitPage(VIPQRcodeFragment.class);
        // The query carries number, token and lang in that order.
        assertEquals(API + "qrcode?number=8800001001&token=" + ResourceTaker.getInstance().vipToken + "&lang=en",
                shadowOf((WebView) view(R.id.vip_qrcode_webview)).getLastLoadedUrl());
    }

    @Test
    public void historyShowsEarnedPointsThenReceiptsUnderProcessing() {
        loginAsAmy(false);
        view(R.id.vip_details_earning_history_btn).performClick();
        awaitPage(VIPHistoryFragment.class);
        String user = "number=8800001001&token=" + ResourceTaker.getInstance().vipToken + "&lang=en";
        WebView web = (WebView) view(R.id.vip_history_webview);
        assertEquals(API + "earning_history?" + user, shadowOf(web).getLastLoadedUrl());

        view(R.id.vip_history_change_button).performClick();
        // The toggle switches the same WebView to the under-processing list, and its label then
        // names the other list.
        assertEquals(API + "under_processing?" + user, shadowOf(web).getLastLoadedUrl());
        assertEquals(main.getString(R.string.vip_earning_history_earned_bonus_point), text(R.id.vip_history_change_button));
    }

    @Test
    public void updateProfileOpensTheMembersProfilePage() {
        loginAsAmy(false);
        view(R.id.vip_details_update_profile_btn).performClick();
        awaitPage(WebFragment.class);
        assertEquals(main.getString(R.string.vip_details_update_info), text(R.id.web_title_textview));
        assertEquals(API + "update_profile?member_id=1001", shadowOf((WebView) view(R.id.web_webview)).getLastLoadedUrl());
    }

    @Test
    public void logoutEndsTheSessionAndForgetsTheStoredLogin() {
        loginAsAmy(true);
        view(R.id.vip_details_logout_btn).performClick();
        awaitPage(VIPLoginFragment.class);
        assertEquals("", ResourceTaker.getInstance().vipToken);
        SharedPreferences prefs = main.getSharedPreferences("igc_default", 0);
        // The defaults are chosen opposite to the expected values: true proves auto_login was
        // written as false, and null proves vip_password holds an empty string rather than being
        // absent.
        assertFalse(prefs.getBoolean("auto_login", true));
        assertEquals("", prefs.getString("vip_password", null));
    }

    @Test
    public void anExpiredTokenShowsTheTimeOutAndReturnsToLogin() {
        loginAsAmy(false);
        // A token lifetime of 0 seconds makes the session expire at once.
        System.setProperty("stubs.server.tokenSeconds", "0");
        // Back to the More menu, so the next VIP tap checks the existing session instead of
        // staying on the card.
        main.onBackPressed();
        awaitPage(MoreMainFragment.class);

        tapVIP();
        assertEquals(main.getString(R.string.vip_token_time_out_error), alertMessage());
        awaitPage(VIPLoginFragment.class);
        // The time-out clears the member number too, not only the token.
        assertEquals("", ResourceTaker.getInstance().vipNumber);
    }

    /** Taps a slot's retake button and a choice of its picker (0 "Take Photo", 1 "Select from Album"); returns the app it starts. */
    Intent choosePhotoSource(int retakeButton, int choice) {
        await(() -> true);
        view(retakeButton).performClick();
        // The picker is a support AlertDialog whose list holds the photo sources.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the child at index choice, passing it as both position and id.
        choices.performItemClick(choices.getChildAt(choice), choice, choice);
        // The app starts the camera or album for a result, so the test later answers it with
        // receiveResult.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** Takes a receipt photo: the picker's "Take Photo", then the camera writes its file and returns. */
    void takePhoto(int retakeButton) throws Exception {
        Intent camera = choosePhotoSource(retakeButton, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri target = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is asked to write to a file in the storage root named by the last segment of
        // EXTRA_OUTPUT, so the test writes the photo there.
        File photo = new File(Environment.getExternalStorageDirectory(), target.getLastPathSegment());
        BufferedImage shot = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // ImageIO.write returns false when it finds no writer for the format, so the assertion
        // shows the 64 by 48 JPEG really exists.
        assertTrue(ImageIO.write(shot, "jpg", photo));
        // The result intent is empty because the app reads the photo from its own target file.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    /** Picks a receipt photo from the album: the picker's "Select from Album", then the album returns the photo. */
    void pickFromAlbum(int retakeButton, String photo) {
        Intent album = choosePhotoSource(retakeButton, 1);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The picked Uri is the album's Uri with the photo name appended; MediaProvider.query
        // turns that name back into a file path.
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(album.getData(), photo)));
    }

    /**
     * The phone's media provider: for an app targeting below 30, Android hands the camera a
     * content Uri for the app's file:// target, asking this provider to scan the file.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Answers the scan request with a content Uri under the media path, ending in the
            // scanned file's name.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + new File(arg).getName()));
            return out;
        }

        @Override
        public boolean onCreate() {
            // true tells the framework the provider loaded.
            return true;
        }

        /** An album photo's file path, for a photo in the storage root; none for others. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The Uri's last segment names a file in the storage root.
            File photo = new File(Environment.getExternalStorageDirectory(), uri.getLastPathSegment());
            if (!photo.exists()) {
                // No file means no path: a cursor of null is what makes the cloud_photo pick pass
                // over.
                return null;
            }
            // One row in the single DATA column carries the photo's file path.
            MatrixCursor found = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            found.addRow(new Object[]{photo.getPath()});
            return found;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Ben's receipt of 150, today, with both photos taken, on the page that sends it; returns his balance. */
    int receiptReadyToSend() throws Exception {
        // Registers MediaProvider under the media store authority, so the app's media queries and
        // scan calls reach it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Permissions granted up front, so no permission prompt stops the photo steps.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        login("8800001002", "ben1002", false);
        // The balance is read before submitting, so the credit check does not depend on the
        // member's starting points.
        int balance = Integer.parseInt(text(R.id.vip_details_point_balance_lbl));

        view(R.id.vip_details_scan_receipt_btn).performClick();
        awaitPage(VIPScanReceiptFragment.class);
        Spinner shops = (Spinner) view(R.id.vip_scan_receipt_shop_name_spinner);
        // Item 0 is the prompt, so more than one item means at least one shop has loaded.
        await(() -> shops.getAdapter() != null && shops.getAdapter().getCount() > 1);
        assertEquals("Please select a shop", shops.getAdapter().getItem(0));
        shops.setSelection(1);
        String shop = shops.getSelectedItem().toString();

        TextView date = (TextView) view(R.id.vip_scan_receipt_date_lbl);
        // The date label reacts to a touch down, not to a click, so a MotionEvent is sent to open
        // the picker.
        date.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, date.getText().toString());
        ((EditText) view(R.id.vip_scan_receipt_price_txt)).setText("150");
        await(() -> true);
        view(R.id.vip_scan_receipt_scan_btn).performClick();

        awaitPage(VIPSubmitReceiptFragment.class);
        assertEquals(shop, text(R.id.vip_submit_receipt_shop_name_txt));
        assertEquals(today, text(R.id.vip_submit_receipt_date_txt));
        // The price is shown with the currency sign and one decimal place.
        assertEquals("￥ 150.0", text(R.id.vip_submit_receipt_price_txt));
        assertEquals("Ben Wong", text(R.id.vip_submit_receipt_member_name_txt));
        takePhoto(R.id.vip_submit_receipt_retake_photo_btn_1);
        takePhoto(R.id.vip_submit_receipt_retake_photo_btn_2);
        // BitmapDrawable in both slots means both photos were decoded into previews, which needs
        // the native graphics mode the tests use.
        await(() -> ((ImageView) view(R.id.vip_submit_receipt_photo_imgv_1)).getDrawable() instanceof BitmapDrawable
                && ((ImageView) view(R.id.vip_submit_receipt_photo_imgv_2)).getDrawable() instanceof BitmapDrawable);
        return balance;
    }

    /** Turns the phone while the confirmation is awaited: the closed page shows nothing, the points still come. */
    void turnThenCheckTheCredit(int balance) {
        // A fresh taker has no result, so the wait below ends only when this confirmation
        // finishes.
        ResourceTaker.getInstance().vipConfirmTransactionTaker = new VIPConfirmTransactionTaker();
        // Recreating the activity as a turn would leaves the page that sent the receipt closed
        // while the confirmation is still awaited.
        main = mainController.recreate().get();
        awaitPage(MoreMainFragment.class);
        await(() -> ResourceTaker.getInstance().vipConfirmTransactionTaker.getResult() != null);
        tapVIP();
        VIPDetailsFragment card = awaitPage(VIPDetailsFragment.class);
        await(() -> card.vipLoginResponse != null);
        // 150 at one point per 10 gives 15 points on top of the starting balance.
        assertEquals(String.valueOf(balance + 15), text(R.id.vip_details_point_balance_lbl));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real bitmaps: the photos' previews decode and show
    public void receiptSubmissionCreditsThePoints() throws Exception {
        int balance = receiptReadyToSend();
        view(R.id.vip_submit_receipt_submit_btn).performClick();

        // stored, confirmed, then back on the card with the points of 150 (one point per 10)
        assertEquals(main.getString(R.string.success), alertMessage());
        VIPDetailsFragment card = awaitPage(VIPDetailsFragment.class);
        await(() -> card.vipLoginResponse != null);
        // The card's today-earned label shows the same 15 points.
        assertEquals("15", text(R.id.vip_details_today_earned_lbl));
        assertEquals(String.valueOf(balance + 15), text(R.id.vip_details_point_balance_lbl));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAlbumPhotoIsSentAsACopyAndTheAlbumKeepsItsOwn() throws Exception {
        receiptReadyToSend();
        // a photo the album gives no file for is passed over
        pickFromAlbum(R.id.vip_submit_receipt_retake_photo_btn_1, "cloud_photo");
        // A real file in the storage root, so MediaProvider can return its path.
        File inAlbum = new File(Environment.getExternalStorageDirectory(), "IMG_0001.jpg");
        assertTrue(ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", inAlbum));
        // The bytes are read before submitting, so the comparison after it shows the album file
        // was left unchanged.
        byte[] asTaken = Files.readAllBytes(inAlbum.toPath());
        pickFromAlbum(R.id.vip_submit_receipt_retake_photo_btn_1, "IMG_0001.jpg");

        view(R.id.vip_submit_receipt_submit_btn).performClick();
        assertEquals(main.getString(R.string.success), alertMessage());
        assertArrayEquals(asTaken, Files.readAllBytes(inAlbum.toPath()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReceiptSentAsThePhoneTurnsIsStillCredited() throws Exception {
        int balance = receiptReadyToSend();
        view(R.id.vip_submit_receipt_submit_btn).performClick();
        turnThenCheckTheCredit(balance);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReceiptThatCouldNotBeSentIsSentAgainFromItsFailurePage() throws Exception {
        int balance = receiptReadyToSend();
        // With the property set, submitting fails and the app shows the failure page; it is
        // cleared before re-submitting so the second attempt goes through.
        System.setProperty("stubs.server.memberApiDown", "true");
        view(R.id.vip_submit_receipt_submit_btn).performClick();
        awaitPage(VIPFailSubmitReceiptFragment.class);
        System.clearProperty("stubs.server.memberApiDown");
        view(R.id.vip_fail_submit_re_submit).performClick();
        turnThenCheckTheCredit(balance);
    }

    @Test
    public void receiptNeedsAShopARecentDateAnAmountOf100AndBothPhotos() {
        loginAsAmy(false);
        view(R.id.vip_details_scan_receipt_btn).performClick();
        awaitPage(VIPScanReceiptFragment.class);
        Spinner shops = (Spinner) view(R.id.vip_scan_receipt_shop_name_spinner);
        await(() -> shops.getAdapter() != null && shops.getAdapter().getCount() > 1);
        EditText price = (EditText) view(R.id.vip_scan_receipt_price_txt);
        TextView date = (TextView) view(R.id.vip_scan_receipt_date_lbl);

        view(R.id.vip_scan_receipt_scan_btn).performClick();
        // The first tap with nothing filled in marks the empty date and the empty amount.
        assertEquals(main.getString(R.string.vip_scan_receipt_date_hint), date.getError().toString());
        assertEquals(main.getString(R.string.vip_scan_receipt_price_empty_error_msg), price.getError().toString());

        // eight days ago, and under 100
        shops.setSelection(1);
        Calendar old = Calendar.getInstance();
        // Eight days back is beyond the accepted range.
        old.add(Calendar.DAY_OF_MONTH, -8);
        date.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(old.get(Calendar.YEAR), old.get(Calendar.MONTH), old.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 99.99 is just under the minimum of 100.
        price.setText("99.99");
        await(() -> true);
        view(R.id.vip_scan_receipt_scan_btn).performClick();
        assertEquals(View.VISIBLE, view(R.id.vip_scan_receipt_date_expired_error_lbl).getVisibility());
        assertEquals(main.getString(R.string.vip_scan_receipt_price_100_error_msg), price.getError().toString());
        assertTrue(page(main) instanceof VIPScanReceiptFragment);

        // a week ago and 100 pass; submitting without photos asks for them
        date.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 7 * 86400000L)));
        price.setText("100");
        await(() -> true);
        view(R.id.vip_scan_receipt_scan_btn).performClick();
        awaitPage(VIPSubmitReceiptFragment.class);
        view(R.id.vip_submit_receipt_submit_btn).performClick();
        // The photos were never taken, so submitting shows the missing-photos alert and stays on
        // the page.
        assertEquals(main.getString(R.string.vip_submit_receipt_missing_invoice_and_e_receive), alertMessage());
        assertTrue(page(main) instanceof VIPSubmitReceiptFragment);
    }
}
