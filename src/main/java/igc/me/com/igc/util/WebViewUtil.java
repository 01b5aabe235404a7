/*
 * Two static helpers around a caller's WebView: one configures and loads it, the other clears the
 * cache the first may read from.
 */
package igc.me.com.igc.util;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets up the web views of the information and member pages.
 */
public class WebViewUtil {

    /**
     * Loads url in webView, keeping links inside it. cacheMode is a WebSettings cache mode; 1
     * (LOAD_CACHE_ELSE_NETWORK) shows a cached page until removeCache clears it.
     */
    public static WebView getWebView(WebView webView, String url, int cacheMode, Activity activity) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(cacheMode);
        // A plain WebViewClient makes tapped links load inside this view instead of leaving to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return webView;
    }

    public static void removeCache(WebView webView, boolean includeDiskFiles) {
        // The WebView cache is per application, so this clears it for every WebView, not only this
        // one.
        webView.clearCache(includeDiskFiles);
    }
}
