/*
 * Lets the user pick the display language and a notification value of 1 or 0, and stores both in
 * the ResourceTaker singleton. Creating the view reads the stored values, highlights the matching
 * buttons and writes the values back through the same setters. A tap selects the button and stores
 * the choice. changeLang then saves the preferences, updates the locale, rebuilds the activity's
 * fragments around a new settings screen and asks meStaticTaker for fresh data. processFinish is
 * the download callback and shows an error alert when the status is not a success.
 */
package igc.me.com.igc.view.More;

import quasalix.mapp.api.base.ILanguage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;

import igc.me.com.igc.R;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.QuasalixMap;
import igc.me.com.igc.util.AsyncHttpInterface;
import igc.me.com.igc.util.IGCUtility;
import igc.me.com.igc.view.MainActivity;
import igc.me.com.igc.view.MainActivityMoreContainerFragment;

public class MoreSettingsFragment extends Fragment implements AsyncHttpInterface{
    private View view;
    private Context me;
    /**
     * Progress dialog that processFinish dismisses when it has been set.
     */
    private ACProgressFlower dialog;
    /**
     * Set when a language button is tapped; processFinish then runs changeLang again.
     */
    private boolean changeDisplayLanguage = false;

    @OnClick({R.id.buttonLang1, R.id.buttonLang2, R.id.buttonLang3,
                R.id.buttonNotification1, R.id.buttonNotification2})
    @Nullable
    void onButtonClick(View v) {
        Log.i("more ", "["+v.toString()+"] clicked");
        // Select and store the choice first, so changeLang sees the new value. Notification
        // buttons also go through changeLang, which rebuilds the screens just as a language change
        // does.
        setButtonState(v.getId());
        if (v.getId() == R.id.buttonLang1 || v.getId() == R.id.buttonLang2 || v.getId() == R.id.buttonLang3)
            changeDisplayLanguage = true;
        changeLang();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        me = getContext();

        if (view == null) {
            view = inflater.inflate(R.layout.more_settings_fragment, container, false);
            ButterKnife.bind(this, view);
        }

        // Each call re-selects the stored choice and writes it back. For example, a null stored
        // language falls to buttonLang3 and is saved as EN_LANGUAGE.
        getLanguageState();
        getNotificationState();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Maps a button id to a language code: buttonLang1 gives T_CH_LANGUAGE, buttonLang2 gives
     * S_CH_LANGUAGE, and any other id gives EN_LANGUAGE.
     */
    private void setLanguage(int language) {
        String lang = null;
        if (language == R.id.buttonLang1)
            lang = ResourceTaker.T_CH_LANGUAGE;
        else if (language == R.id.buttonLang2)
            lang = ResourceTaker.S_CH_LANGUAGE;
        else
            lang = ResourceTaker.EN_LANGUAGE;

        // update the display language
        ResourceTaker.getInstance().setCurrentLanguage(lang);
        Log.i("lang", "" + ResourceTaker.getInstance().getCurrentLanguage());

        // update the indoor map language if possible
        if (IGCUtility.isGooglePlayServicesAvailable(getActivity())) {
            // Reached only when Google Play services are available; otherwise only the display
            // language changes.
            QuasalixMap quasalixMap = QuasalixMap.getInstance(getActivity());
            // Each code picks an entry from the map API's language list by position: "en" takes
            // index 0, "zh_CN" index 1 and "zh_TW" index 2. A code matching none of these leaves
            // the map language unchanged.
            switch(lang) {
                case "en":
                    quasalixMap.setCurrentLanguage(((ILanguage) quasalixMap.getQuasalixMobileAPI().getLanguages().get(0)).getObjectID());
                    break;
                case "zh_CN":
                    quasalixMap.setCurrentLanguage(((ILanguage) quasalixMap.getQuasalixMobileAPI().getLanguages().get(1)).getObjectID());
                    break;
                case "zh_TW":
                    quasalixMap.setCurrentLanguage(((ILanguage) quasalixMap.getQuasalixMobileAPI().getLanguages().get(2)).getObjectID());
                    break;
            }
        }
    }

    private void getLanguageState() {
        // Nested choice: T_CH_LANGUAGE selects buttonLang1, S_CH_LANGUAGE selects buttonLang2, and
        // anything else, null included, selects buttonLang3.
        String lang = ResourceTaker.getInstance().getCurrentLanguage();
        setButtonState(ResourceTaker.T_CH_LANGUAGE.equals(lang) ?
                        R.id.buttonLang1 :
                        ResourceTaker.S_CH_LANGUAGE.equals(lang) ?
                                R.id.buttonLang2 : R.id.buttonLang3);
    }

    private void setNotification(int notification) {
        // buttonNotification1 stores 1; any other id stores 0.
        int value = (notification == R.id.buttonNotification1) ? 1 : 0;
        ResourceTaker.getInstance().setCurrentNotification(value);
    }

    private void getNotificationState() {
        int notice = ResourceTaker.getInstance().getCurrentNotification();
        // Only a stored 1 selects buttonNotification1. Any other value, such as 2, selects
        // buttonNotification2 and is then saved back as 0.
        setButtonState(1 == notice ? R.id.buttonNotification1 : R.id.buttonNotification2);
    }

    /**
     * Selects exactly one button in the group the id belongs to, clears the others, then stores
     * the choice. An id from neither group changes nothing.
     */
    private void setButtonState(int buttonId) {
        if (buttonId == R.id.buttonLang1 || buttonId == R.id.buttonLang2
                || buttonId == R.id.buttonLang3) {
            Button btnLang1 = (Button)view.findViewById(R.id.buttonLang1);
            Button btnLang2 = (Button)view.findViewById(R.id.buttonLang2);
            Button btnLang3 = (Button)view.findViewById(R.id.buttonLang3);
            boolean stateLang1 = buttonId == R.id.buttonLang1;
            boolean stateLang2 = buttonId == R.id.buttonLang2;
            boolean stateLang3 = buttonId == R.id.buttonLang3;

            btnLang1.setSelected(stateLang1);
            btnLang2.setSelected(stateLang2);
            btnLang3.setSelected(stateLang3);
            setLanguage(buttonId);
        }
        else if (buttonId == R.id.buttonNotification1 ||
                buttonId == R.id.buttonNotification2) {
            Button btnNotification1 = (Button)view.findViewById(R.id.buttonNotification1);
            Button btnNotification2 = (Button)view.findViewById(R.id.buttonNotification2);
            boolean stateNotification1 = buttonId == R.id.buttonNotification1;
            boolean stateNotification2 = buttonId == R.id.buttonNotification2;

            btnNotification1.setSelected(stateNotification1);
            btnNotification2.setSelected(stateNotification2);
            setNotification(buttonId);
        }
    }

    // implement the http asyncTask callback. Check the download data has finished.
    @Override
    public void processFinish(String takerName, String status) {

        Log.i("moresetting", "processFinish pop alert");

        // For a language change, runs changeLang again once the download reports back.
        if (this.changeDisplayLanguage == true) {
            changeLang();
        }

        // Any status other than the exact string "SUCCESS", null included, shows the server error
        // alert.
        if (!"SUCCESS".equals(status)) {
            new AlertDialog.Builder(getContext())
                    .setTitle("")
                    .setMessage(R.string.more_setting_server_error)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
        if (dialog != null)
            dialog.dismiss();
        return;
    }

    public void changeLang(){

        Log.i("click button", "language button");

        // Loads the private "igc_default" preferences and hands them to ResourceTaker before the
        // locale update.
        SharedPreferences sharePreferences = getActivity().getSharedPreferences("igc_default", Context.MODE_PRIVATE);
        ResourceTaker.getInstance().setSharedPreferencesSettings(sharePreferences);

        // Update the language of the app.
        ResourceTaker.getInstance().updateDisplayLocale(getContext());

        // Next, MainActivity resets every fragment, a new MoreSettingsFragment goes to the
        // container's setGoToFragment, and resetFooterMenu(4) is called. The parent must be a
        // MainActivityMoreContainerFragment hosted in MainActivity, or the casts fail.
        Log.i("check activity", getParentFragment().getActivity().getClass().toString());

        ((MainActivity)getParentFragment().getActivity()).resetAllFragment();
        ((MainActivityMoreContainerFragment)getParentFragment()).setGoToFragment(new MoreSettingsFragment());
        ((MainActivity)getParentFragment().getActivity()).resetFooterMenu(4);

        //update content WebView
        MoreAboutFragment.setCleanCache(true);

        // Refetches shared data through ResourceTaker's meStaticTaker, after the locale has
        // already been updated.
        ResourceTaker.getInstance().meStaticTaker.getData();

        Log.i("currentLang", (ResourceTaker.getInstance().getCurrentLanguage()==null)?"null":ResourceTaker.getInstance().getCurrentLanguage());
    }
}
