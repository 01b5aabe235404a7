/*
 * Shows VIP earning history in a web view and switches between two server pages with a toggle
 * button. Each time the view is created or the button is pressed, webCreatedWebView builds a URL
 * from the chosen page, the public number and token fields and a language code from resources.
 * Callers must set number and token before the view is shown. A static flag lets other code
 * request a one-time cache wipe before the next load.
 */
package igc.me.com.igc.view.vip;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;

import igc.me.com.igc.R;
import igc.me.com.igc.util.AsyncHttpInterface;
import igc.me.com.igc.util.WebViewUtil;
import igc.me.com.igc.view.BaseContainerFragment;

public class VIPHistoryFragment extends BaseContainerFragment implements AsyncHttpInterface {

    private View view;
    private Context me;
    private ACProgressFlower dialog;
    @Bind(R.id.vip_history_webview) WebView webView;
    @Bind(R.id.vip_history_change_button) Button button;
    /**
     * Static, so a request made through setCleanCache applies to the next load in any instance and
     * is cleared after it runs once.
     */
    private static boolean isCleanCache = false;

    public String number = "";
    public String token = "";
    /**
     * true selects the earning history page and false the under-processing page; the button text
     * always names the other page.
     */
    boolean on = true;

    @OnClick(R.id.vip_history_change_button)
    void OnClick() {
        on = !on;
        button.setText(on?getText(R.string.vip_earning_history_under_processing):getText(R.string.vip_earning_history_earned_bonus_point));
        webCreatedWebView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        me = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.vip_history_fragment, container, false);
            ButterKnife.bind(this, view);
        }
        // Runs on every onCreateView, not only on first inflation, so returning to the fragment
        // reloads the page.
        webCreatedWebView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void processFinish(String takerName, String status) {

    }


    public void webCreatedWebView(){
        String user_info = "number="+number+"&token="+token+"&lang="+getString(R.string.link_lang_2);
        String link = on?"https://memberapi.mall.example/api/index.php/lmsapi_mall_app/earning_history?":"https://memberapi.mall.example/api/index.php/lmsapi_mall_app/under_processing?";
        String url = link+user_info;
        if(isCleanCache){
            WebViewUtil.removeCache(webView, true);
            isCleanCache = false;
        }
        WebViewUtil.getWebView(webView, url, 1, getActivity());
    }

    public static void setCleanCache(boolean isCleanCache_) {
        isCleanCache= isCleanCache_;
    }

}
