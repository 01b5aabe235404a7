/*
 * Static helpers used across the app's screens. checkDataExpire decides whether the current minute
 * falls inside a start/end window, using a specific pair of dates and falling back to a default
 * pair. The other helpers show confirm-only dialogs, hide the soft keyboard when non-text views
 * are touched, build display paths and image-loading options with an Authorization header, and
 * clear VIP login state. The VIP helpers blank the token and number on the ResourceTaker singleton
 * and then call MainActivity.onVIPClick, so the activity passed in must be a MainActivity. The
 * class keeps no state of its own.
 */
package igc.me.com.igc.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import igc.me.com.igc.R;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.view.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class IGCUtility {

    /**
     * Returns true when the current minute lies inside the window. Each S date is used unless it
     * is null or empty, in which case the matching D date replaces it. If there is still no start
     * date, the result is false. If there is a start date but no end date, the result is true
     * without any parsing. A start one minute before now and an end one minute after now give
     * true.
     */
    public static boolean checkDataExpire(String SStartDate, String SEndDate, String DStartDate, String DEndDate) {

        // The current time is formatted and then parsed again with the same pattern, which drops
        // seconds and milliseconds. A start equal to the current minute therefore counts as inside
        // the window.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm");
        Calendar c = Calendar.getInstance();
        String strCurrentDate = sdf.format(c.getTime());

        String strStartDate = SStartDate;
        String strEndDate = SEndDate;

        if (strStartDate == null) {
            strStartDate = DStartDate;
        } else if (strStartDate.equals("")) {
            strStartDate = DStartDate;
        }

        if (strEndDate == null) {
            strEndDate = DEndDate;
        } else if (strEndDate.equals("")) {
            strEndDate = DEndDate;
        }

        if (strStartDate == null) {
            return false;
        } else if (strStartDate.equals("")) {
            return false;
        }

        if (strEndDate == null) {
            return true;
        } else if (strEndDate.equals("")) {
            return true;
        }

        Date startDate = null;
        Date endDate = null;
        Date currentDate = null;

        try {
            currentDate = sdf.parse(strCurrentDate);
            startDate = sdf.parse(strStartDate);
            endDate = sdf.parse(strEndDate);
        } catch (ParseException e) {
            // A parse failure is only logged. Dates parsed before the failure keep their values,
            // and the later ones stay null.
            e.printStackTrace();
        }

        if (startDate == null) {
            return false;
        }

        // Reached when only the end string failed to parse. In that case only a start strictly
        // before the current minute counts.
        if (endDate == null) {
            return startDate.getTime() < currentDate.getTime();
        }

        return (startDate.getTime() <= currentDate.getTime() && currentDate.getTime() <= endDate.getTime());
    }


    public static void showConnectionFailMsg(Context context){
            new AlertDialog.Builder(context)
                    .setTitle("")
                    .setMessage(context.getResources().getString(R.string.common_connection_fail_msg))
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
    }

    public static void showLocalDataErrorMsg(Context context){
        new AlertDialog.Builder(context)
                .setTitle("")
                .setMessage(context.getResources().getString(R.string.common_local_data_error_msg))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The top edge of the window's visible display frame is taken as the space occupied by the
     * status bar.
     */
    public static int getStatusBarHeight(Activity activity){
        Rect rectgle= new Rect();
        Window window= activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        int statusBarHeight= rectgle.top;
        return statusBarHeight;
    }

    /**
     * Clears only the in-memory token and number. Unlike vipLogout, it leaves the stored
     * credentials in shared preferences.
     */
    public static void vipTokenTimeout(Activity activity) {
        ResourceTaker.getInstance().vipToken = "";
        ResourceTaker.getInstance().vipNumber = "";

        ((MainActivity) activity).onVIPClick();
    }

    public static void vipLogout(Activity activity) {
        SharedPreferences sharePreferences;
        sharePreferences = activity.getSharedPreferences("igc_default", Context.MODE_PRIVATE);
        ResourceTaker.getInstance().setSharedPreferencesSettings(sharePreferences);

        // Each key is written by its own edit and committed synchronously, so the three values are
        // cleared one after another before the in-memory state is reset.
        sharePreferences.edit().putString("vip_number", "").commit();
        sharePreferences.edit().putString("vip_password", "").commit();
        sharePreferences.edit().putBoolean("auto_login", false).commit();

        ResourceTaker.getInstance().vipToken = "";
        ResourceTaker.getInstance().vipNumber = "";

        ((MainActivity) activity).onVIPClick();
    }


    /**
     * Accepts anything Double.parseDouble accepts, such as "1e3", "NaN" or " 5 " with surrounding
     * spaces. A null argument throws NullPointerException, which this catch does not handle.
     */
    public static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
        }
        catch(NumberFormatException e) {
            return false;
        }
        return true;
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        View focusedView = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (focusedView == null) {
            return;
        }

        inputMethodManager.hideSoftInputFromWindow(
                focusedView.getWindowToken(), 0);
    }


    /**
     * Walks the view tree depth-first from the given root, so one call on the root layout reaches
     * every descendant.
     */
    public static void setupEditTxtListener(View view, final Activity activity) {

        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(activity);
                    // Returning false leaves the touch unconsumed, so the view's own click and
                    // scroll handling still runs after the keyboard is hidden.
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            // Recursion continues below every container, even one that received a touch listener
            // itself.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupEditTxtListener(innerView, activity);
            }
        }
    }

    public static String getDisplayPath(String path) {
        String basePath = "http://feeds.abuzzinteractive.net/igcMobile/";

        return path == null ? "http://" : basePath + (path.startsWith("../") ? path.replace("../", "") : path);
    }

    public static String unescaper(String src) {
        // Replaces "&amp;" first and then "<br>" with a newline. Both arguments are regexes, but
        // neither contains special characters.
        return src == null ?
                null : src.replaceAll("&amp;", "&")
                .replaceAll("<br>", "\n");
    }


    public static boolean isGooglePlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS counts as unavailable, including statuses the user could
        // resolve by updating.
        if (status != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    /**
     * Forms HTTP Basic credentials: "vipno:Password" is encoded in the platform default charset
     * and then Base64 without line breaks. The result is put in an Authorization entry and handed
     * to the image downloader as its extra. Images loaded with these options are also cached in
     * memory.
     */
    public static DisplayImageOptions getPassOption(String vipno, String Password) {
        String mergedcredentials = vipno + ":" + Password;
        String encryptedCredentials = Base64.encodeToString(mergedcredentials.getBytes(),
                Base64.NO_WRAP);

        Map<String, String> mymap = new HashMap<String, String>();
        mymap.put("Authorization", "Basic " + encryptedCredentials);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .extraForDownloader(mymap)
                .build();

        return options;
    }

    public static void openExternalWeb(final Activity activity, final String url) {
        try {
            // The browser is started only after the user confirms. Cancel just dismisses the
            // dialog.
            new AlertDialog.Builder(activity)
                    .setTitle("")
                    .setMessage(activity.getResources().getString(R.string.open_external_browser))
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            String strURL = url;
                            if (!strURL.startsWith("http://") && !strURL.startsWith("https://"))
                                strURL = "http://" + strURL;

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
                            activity.startActivity(browserIntent);
                        }

                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    })
                    .show();

        } catch (Exception e) {
        }
    }

}
