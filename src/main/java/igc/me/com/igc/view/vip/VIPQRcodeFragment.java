/*
 * Inflates its layout once and keeps it, but on every onCreateView it rebuilds the address from
 * memberNumber, token and the language resource and reloads the web view.
 */
package igc.me.com.igc.view.vip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import igc.me.com.igc.R;
import igc.me.com.igc.util.WebViewUtil;
import igc.me.com.igc.view.BaseContainerFragment;

/**
 * Shows the member's QR code page from the member server for memberNumber and token, which
 * VIPDetailsFragment sets before pushing this page.
 */
public class VIPQRcodeFragment extends BaseContainerFragment {

    private View view;

    /**
     * Read only when the view is created, so values changed afterwards take effect on the next
     * view creation.
     */
    public String memberNumber = "";
    public String token = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.vip_qrcode_fragment, container, false);
        }
        String url = "https://memberapi.mall.example/api/index.php/lmsapi_mall_app/qrcode?number=" + memberNumber
                + "&token=" + token + "&lang=" + getString(R.string.link_lang_2);
        // Cache mode 1 answers an address loaded before from the cache until
        // WebViewUtil.removeCache clears it.
        WebViewUtil.getWebView((WebView) view.findViewById(R.id.vip_qrcode_webview), url, 1, getActivity());
        return view;
    }
}
