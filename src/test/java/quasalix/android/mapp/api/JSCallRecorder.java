/*
 * Records, in order, every script evaluateJavascript hands to any WebView into the static CALLS
 * list, then leaves the rest to Robolectric's ShadowWebView. Tests install it through @Config and
 * clear the shared list before each run.
 */
package quasalix.android.mapp.api;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every script the map view hands to its WebView, in order (Robolectric keeps only the last).
 */
@Implements(WebView.class)
public class JSCallRecorder extends ShadowWebView {

    public static final List<String> CALLS = new ArrayList<String>();

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        CALLS.add(script);
        super.evaluateJavascript(script, callback);
    }
}
