/*
 * Logs a member into the VIP area, either from the typed number and password or automatically in
 * onStart from values saved in shared preferences. Both paths make this fragment the delegate of
 * the shared vipLoginTaker, show a spinner and call getData, and processFinish receives the
 * outcome. On result 0 it copies the number, token and names into the ResourceTaker singleton. It
 * saves the credentials for auto-login if the keep-login switch is on, pops this screen and asks
 * the parent container to show VIPDetailsFragment. Other results become an alert, and a failed
 * request shows a connection message.
 */
package igc.me.com.igc.view.vip;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;

import igc.me.com.igc.R;
import igc.me.com.igc.bean.VIPLoginResponse;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;
import igc.me.com.igc.util.IGCUtility;
import igc.me.com.igc.view.BaseContainerFragment;

public class VIPLoginFragment extends BaseContainerFragment implements AsyncHttpInterface {

    private View view;
    private Context me;
    private ACProgressFlower dialog;
    @Bind(R.id.vip_login_member_number_txt)     EditText memberNumberTxt;
    @Bind(R.id.vip_login_member_password_txt)   EditText memberPasswordTxt;
    @Bind(R.id.vip_login_keep_login_toggle_btn) Switch   keepLoginToggleBtn;


    @OnClick(R.id.vip_login_login_btn)
    void onLoginBtnClick() {
        // Nothing is sent unless checkInput passes; checkInput also marks each empty field with
        // error text.
        if (checkInput()) {
            ResourceTaker.getInstance().vipLoginTaker.delegate = this;
            dialog = new ACProgressFlower.Builder(me)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .text("")
                    .fadeColor(Color.DKGRAY).build();
            dialog.show();
            // processFinish reads these fields again when it saves credentials, rather than
            // reusing the values sent here.
            ResourceTaker.getInstance().vipLoginTaker.getData(memberNumberTxt.getText().toString(), memberPasswordTxt.getText().toString());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.me = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.vip_login_fragment, container, false);
            ButterKnife.bind(this, view);
            // Runs only on the first inflation, together with the bind call.
            IGCUtility.setupEditTxtListener(view, getActivity());
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Mode 0 is private mode; the same igc_default file is read here, written in processFinish
        // and handed to ResourceTaker.
        SharedPreferences sharePreferences = getActivity().getSharedPreferences("igc_default", 0);
        ResourceTaker.getInstance().setSharedPreferencesSettings(sharePreferences);
        // Auto-login needs all three: the auto_login flag plus a non-empty saved number and
        // password. If any is missing, the form waits for manual entry.
        if (sharePreferences.getBoolean("auto_login", false) &&
                !sharePreferences.getString("vip_number", "").equals("") &&
                !sharePreferences.getString("vip_password", "").equals("")) {
            // Runs on every start of the fragment, so returning to this screen while auto-login is
            // on sends another login request.
            ResourceTaker.getInstance().vipLoginTaker.delegate = this;
            dialog = new ACProgressFlower.Builder(me)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .text(getResources().getString(R.string.vip_login_auto_login))
                    .fadeColor(Color.DKGRAY).build();
            dialog.show();
            ResourceTaker.getInstance().vipLoginTaker.getData(sharePreferences.getString("vip_number", ""), sharePreferences.getString("vip_password", ""));
        }
    }

    /**
     * Returns true only when both fields have text; otherwise it sets an error on each empty field
     * and returns false. Example: a typed number with a blank password sets only the password
     * error.
     */
    private boolean checkInput(){
        boolean emptyMemberNumber = true;
        boolean emptyPassword = true;
        if(memberNumberTxt.getText().toString() == null || memberNumberTxt.getText().toString().length() == 0){
            emptyMemberNumber = true;
        }
        else{
            emptyMemberNumber = false;
        }

        if(memberPasswordTxt.getText().toString() == null || memberPasswordTxt.getText().toString().length() == 0){
            emptyPassword = true;
        }
        else{
            emptyPassword = false;
        }

        if(emptyMemberNumber && emptyPassword){
            memberNumberTxt.setError(getResources().getString(R.string.vip_login_empty_member_number_error));
            memberPasswordTxt.setError(getResources().getString(R.string.vip_login_empty_member_password_error));
        }
        else if(!emptyMemberNumber && emptyPassword){
            memberPasswordTxt.setError(getResources().getString(R.string.vip_login_empty_member_password_error));
        }
        else if(emptyMemberNumber && !emptyPassword){
            memberNumberTxt.setError(getResources().getString(R.string.vip_login_empty_member_number_error));
        }
        else{
            return true;
        }
        return false;
    }

    @Override
    public void processFinish(String takerName, String status) {
        // Dismissed for every callback; for this taker, any status other than SUCCESS ends in the
        // connection failure message.
        dialog.dismiss();
        if (takerName.equals("VIPLoginTaker")) {
            if (status.equals("SUCCESS")) {
                VIPLoginResponse vipLoginResponse = ResourceTaker.getInstance().vipLoginTaker.getResult();
                // Result 0 is a successful login; the session data is stored in the singleton, not
                // in this fragment.
                if (vipLoginResponse.result == 0) {
                    ResourceTaker.getInstance().vipNumber = vipLoginResponse.number;
                    ResourceTaker.getInstance().vipToken = vipLoginResponse.token;
                    // vipEnName joins first name then last name, while vipChName joins last name
                    // then first name, each separated by one space.
                    ResourceTaker.getInstance().vipEnName = vipLoginResponse.member_first_name_eng +  " " + vipLoginResponse.member_last_name_eng;
                    ResourceTaker.getInstance().vipChName = vipLoginResponse.member_last_name_cht +  " " + vipLoginResponse.member_first_name_cht;
                    // Credentials are saved only when the switch is on, and each put is committed
                    // on its own, in the order number, flag, password.
                    if (keepLoginToggleBtn.isChecked()) {
                        SharedPreferences sharePreferences = getActivity().getSharedPreferences("igc_default", 0);
                        ResourceTaker.getInstance().setSharedPreferencesSettings(sharePreferences);
                        sharePreferences.edit().putString("vip_number", memberNumberTxt.getText().toString()).commit();
                        sharePreferences.edit().putBoolean("auto_login", true ).commit();
                        sharePreferences.edit().putString("vip_password", memberPasswordTxt.getText().toString()).commit();
                    }
                    // Pops this login screen first, then asks the parent container to add
                    // VIPDetailsFragment; the cast assumes the parent is a BaseContainerFragment.
                    getActivity().onBackPressed();
                    VIPDetailsFragment vipDetailsFragment = new VIPDetailsFragment();
                    ((BaseContainerFragment) getParentFragment()).replaceFragment(vipDetailsFragment, true);
                }
                else{
                    // Codes other than 1, 2, 3, 4 and 100 leave the message empty, so the alert
                    // appears with no text.
                    String failLoginMsg = "";
                    if(vipLoginResponse.result == 1) {
                        failLoginMsg = getResources().getString(R.string.vip_login_login_fail_member_not_found);
                    }
                    else if(vipLoginResponse.result == 2) {
                        failLoginMsg = getResources().getString(R.string.vip_login_login_fail_member_is_disable);
                    }
                    else if(vipLoginResponse.result == 3) {
                        failLoginMsg = getResources().getString(R.string.vip_login_login_fail_member_is_expired);
                    }
                    else if(vipLoginResponse.result == 4) {
                        failLoginMsg = getResources().getString(R.string.vip_login_login_fail_member_not_active);
                    }
                    else if(vipLoginResponse.result == 100) {
                        failLoginMsg = getResources().getString(R.string.vip_login_login_fail_member_incorrect_password);
                    }
                    new AlertDialog.Builder(me)
                            .setTitle("")
                            .setMessage(failLoginMsg)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            } else {
                // Any status other than SUCCESS is treated as a connection problem: it is logged
                // and reported to the user.
                Log.i("VIP Login", "Login fail");
                IGCUtility.showConnectionFailMsg(me);
            }
        }
    }

}
