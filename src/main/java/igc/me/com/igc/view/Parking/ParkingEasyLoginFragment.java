/*
 * Collects a car number, a spinner choice, agreement to terms and a keep-login setting, then asks
 * the server for the car's location. onButtonClick validates with check and calls request, which
 * shows a spinner and starts the request on the shared parkingEasyCarLocTaker. Because
 * onCreateView makes this fragment the taker's delegate, the answer arrives in processFinish. On a
 * found car it saves settings if asked and replaces itself with ParkingEasyWhichFragment; other
 * outcomes show an alert.
 */
package igc.me.com.igc.view.Parking;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;

import igc.me.com.igc.R;
import igc.me.com.igc.bean.ParkingEasyCarLocResponse;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;
import igc.me.com.igc.view.BaseContainerFragment;

public class ParkingEasyLoginFragment extends Fragment implements AsyncHttpInterface {
    // UI references.
    @Bind(R.id.parking_easy_login_local_spinner)
    Spinner local;
    @Bind(R.id.parking_easy_login_car_num_edittext)
    EditText car_num;
    @Bind(R.id.parking_easy_login_term_checkbox)
    CheckBox term;
    @Bind(R.id.parking_easy_login_keep_login_switch)
    Switch keep;

    // Context
    private Context me;
    // Layout view
    private View view;
    // Loading status screen
    private ACProgressFlower acProgressFlower;
    // Response Bean
    private ParkingEasyCarLocResponse parkingEasyCarLocResponse;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the terms dialog, which is built from this context.
        me = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set on every view creation so returning to this page takes the taker's callbacks back
        // from another page.
        ResourceTaker.getInstance().parkingEasyCarLocTaker.delegate = this;
        // Inflate the layout for this fragment
        if (view == null) {
            view = inflater.inflate(R.layout.parking_easy_login_fragment, container, false);
            ButterKnife.bind(this, view);
            // Selecting index 7 happens only on first inflation; when the cached view is reused,
            // the user's earlier choice stays.
            local.setSelection(7);
        }
        return view;
    }

    @Override
    public void processFinish(String takerName, String status)
    {
        acProgressFlower.dismiss();
        if("SUCCESS".equals(status))
        {
            // Success needs both Mg and resMsg null: a non-null Mg is reported as a login failure,
            // a non-null resMsg as no car found.
            if(ResourceTaker.getInstance().parkingEasyCarLocTaker.getResult().Mg == null)
            {
                if(ResourceTaker.getInstance().parkingEasyCarLocTaker.getResult().resMsg == null)
                {
                    // Save user setting in the SharePreference
                    save();
                    // Looks like there is car, pass the car_loc to the next Fragment.
                    Bundle bundle = new Bundle();
                    // The next page gets the spinner text and car number as read now, under keys
                    // "loc" and "num".
                    bundle.putString("loc", local.getSelectedItem().toString());
                    bundle.putString("num", car_num.getText().toString());
                    // Pass to next page
                    Fragment fragment = new ParkingEasyWhichFragment();
                    // The parent must be a BaseContainerFragment, or the cast fails.
                    fragment.setArguments(bundle);
                    ((BaseContainerFragment) getParentFragment()).replaceFragment(fragment, true);
                }
                else
                {
                    alertBuilder("", getString(R.string.parking_easy_no_car));
                }
            }
            else
            {
                alertBuilder("", getString(R.string.parking_easy_login_fail));
            }
        }
        else // HTTP required response fail
        {
            alertBuilder("", getString(R.string.parking_easy_login_fail));
        }
    }

    @OnClick(R.id.parking_easy_login_next_button)
    void onButtonClick(View v)
    {
        boolean goOrNot = false;
        Fragment fragment = null;

        switch (v.getId())
        {
            case R.id.parking_easy_login_next_button:
                // Nothing is sent when validation fails; the error marks set by check are the only
                // feedback.
                if(check())
                    request(car_num.getText().toString());
                break;
            default:
                break;
        }
        if(goOrNot)
        {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            ((BaseContainerFragment)getParentFragment()).replaceFragment(fragment, true);
        }
    }

    @OnClick (R.id.parking_easy_login_tac_txt)
    void onTacTxtClick()
    {
        // The title is an HTML font tag coloured with the theme colour resource, wrapping the
        // privacy disclaimer string.
        new AlertDialog.Builder(me)
                .setTitle(Html.fromHtml("<font color='" + getResources().getColor(R.color.igc_topic_brown_1) + "'>" + getResources().getString(R.string.parking_easy_login_privacy_disclaimer) + "</font>"))
                .setMessage(getResources().getString(R.string.park_easy_tac))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Runs every test and marks failures on the views. The car number must be a letter followed by
     * five letters or digits: "AB1234" passes, "1AB234" fails. The length test runs last, so
     * "AB12" ends with the length message. Returns true only when neither view holds an error.
     */
    public boolean check()
    {
        if (!term.isChecked()) {
            term.setError(getString(R.string.error_term_check));
        } else {
            term.setError(null);
        }
        if (!car_num.getText().toString().matches("[a-zA-Z][0-9a-zA-Z]{5}")) {
            car_num.setError(getString(R.string.error_format_carnum));
        }
        if (car_num.getText().length() == 0) {
            car_num.setError(getString(R.string.error_empty_carnum));
        }
        if (car_num.getText().length() < 6) {
            car_num.setError(getString(R.string.error_length_carnum));
        }

        return (car_num.getError() == null && term.getError() == null);
    }

    @Override
    public void onPause(){
        // The view exists by now, so its window token can close the keyboard before the page
        // leaves the screen.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Request the car location from the server.
     * @param car_num The car num
     * @return If success or not
     */
    public boolean request(String car_num)
    {
        // Returns false only when building the response throws; a request that fails later reports
        // through processFinish.
        boolean success = true;
        // Wait for server's response
        acProgressFlower = new ACProgressFlower.Builder(getActivity())
                .direction(100)
                .themeColor(Color.WHITE)
                .text("")
                .fadeColor(Color.DKGRAY).build();
        // Shown before the request so processFinish has a dialog to dismiss.
        acProgressFlower.show();
        try
        {
            parkingEasyCarLocResponse = new ParkingEasyCarLocResponse(ResourceTaker.getInstance().parkingEasyCarLocTaker, true, car_num, getActivity());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Unlike the info page's alert, pressing the button only closes the dialog, and the user stays
     * to try again.
     */
    public void alertBuilder(String title, String msg)
    {
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Does nothing unless the keep switch is on. Otherwise it hands the private "igc_default"
     * preferences to ResourceTaker first and commits the spinner text and car number in two
     * writes. Only then does it call getCarNumSharedPreferences, after both values are stored.
     */
    private void save()
    {
        // if need to remember the setting
        if(keep.isChecked())
        {
            // Get the SharePreferences handler
            SharedPreferences sharePreferences = getActivity().getSharedPreferences("igc_default", 0);
            ResourceTaker.getInstance().setSharedPreferencesSettings(sharePreferences);
            // Write car loc
            sharePreferences.edit().putString("car_loc", local.getSelectedItem().toString()).commit();
            // Write car num
            sharePreferences.edit().putString("car_num", car_num.getText().toString()).commit();
            ResourceTaker.getInstance().getCarNumSharedPreferences();
        }
    }
}
