package quasalix.android.mapp.ui.view.webview;

import quasalix.android.logging.QuasalixLogWrapper;
import quasalix.mapp.internal.ui.view.webview.QuasalixUIWebViewUtil;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Utility class that provides a proxy "JavaScript bridge" for calls coming back from the various TouchMap JavaScript
 * functions into the Android Java context through a WebView
 * 
 */
public class QuasalixJSBridge {

	/*
	 * The exact string name for the JavaScript interface - must match when calling back from web view HTML/JS via something
	 * like:
	 * 
	 * <code>javascript:jsinterface.jsFunctionCall('mapIconClick', '{"iconType":"ICONTYPE_PHONES"}');</code>
	 */
	private static final String JS_INTERFACE_NAME = "jsinterface";

	/** Class logger */
	private static final QuasalixLogWrapper LOG = QuasalixLogWrapper
			.getLogger(QuasalixJSBridge.class);

	/** Reference to the "main" UIWebViewController context for the bridge */
	private IQuasalixJSBridgeDelegate mDelegate;

	/** The reference to the client WebView instance being bridged */
	private WebView mWebView;

	/**
	 * Primary constructor for JSBridge
	 * <p>
	 * A reference is created to the client webview that manages this instance. The JavaScript bridge pattern attaches
	 * this interface to the WebView and allows it to be called from JavaScript using a special query string and JS
	 * interface name
	 * 
	 * @param aDelegate Reference to the "main" UIWebViewController context for the bridge
	 */
	public QuasalixJSBridge(IQuasalixJSBridgeDelegate aDelegate, WebView aWebView) {
		// Either reference may be null. Each method checks for null before use, so a bridge built
		// with nulls just does nothing.
		mDelegate = aDelegate;
		mWebView = aWebView;
	}

	/**
	 * Implementation of the master JavaScript bridge function. Bridge function that ingests any JavaScript calls that take the
	 * form:
	 * 
	 * <code>javascript:jsinterface.jsFunctionCall('mapIconClick', '{"iconType":"ICONTYPE_PHONES"}');</code>
	 * 
	 * Translates them to native method callbacks in the Java client code
	 * 
	 * @param aFunctionName the name of the native (Java) function to call
	 * @param aArguments the arguments to be passed to the native function, in JSON format passed to this method as a String,
	 *            and decoded using the QuasalixUIWebViewUtil.extractJSONParams(String) method
	 */
	@JavascriptInterface
	public void jsFunctionCall(String aFunctionName, String aArguments) {
		// Methods annotated with @JavascriptInterface are invoked on the WebView's JavaScript
		// thread, not the main thread. The delegate must not touch views directly from this call.
		// With no delegate, the call is dropped and its arguments are never parsed.
		if (mDelegate != null) {
			mDelegate.jsFunctionCalled(aFunctionName, QuasalixUIWebViewUtil.extractJSONParams(aArguments));
		}
	}

	/**
	 * Performs a JS call on the client web view provided at construction
	 * <p>
	 * Checks the client web view for JavaScript enabled. If JavaScript is enabled, the JS call is made using the
	 * <code>WebView.loadUrl()</code> method call for SDK &lt;4.4 (pre KitKat) OR the WebView.evaluateJavaScript() method for
	 * KitKat+
	 * 
	 * @param aFunctionCall the JavaScript function call string to make on the WebView
	 */
	public void makeJSCall(String aFunctionCall) {
		if (mWebView == null) {
			return;
		}
		// Any exception is logged at debug level and swallowed, so the caller gets no sign that
		// the script did not run.
		try {
			if (mWebView.getSettings().getJavaScriptEnabled()) {
				// WebView.evaluateJavascript exists only from API 19, so older devices must use
				// the javascript: URL route instead.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
					makeJSCallKitKatPlus(aFunctionCall);
				} else {
					// The "javascript:" scheme makes loadUrl run the script in the currently
					// loaded page instead of navigating away. Any script result is lost.
					mWebView.loadUrl("javascript:"+aFunctionCall);
				}
			} else {
				LOG.e("Error: cannot make JS call on webview with javascript disabled");
			}
		} catch (Exception e) {
			LOG.d("Error making JS call: " + e.getMessage());
		}
	}

	/**
	 * Performs JavaScript evaluation on the KitKat SDK level (19+)
	 * <p>
	 * Does not check for JavaScript enabled on the client web view - method {@link QuasalixJSBridge#makeJSCall(String)} should be used instead
	 * 
	 * @param aFunctionCall the JavaScript function call string to evaluate
	 */
	@TargetApi(19)
	private void makeJSCallKitKatPlus(String aFunctionCall) {
		if (mWebView == null) {
			return;
		}
		// A null callback means the script's result is discarded.
		mWebView.evaluateJavascript(aFunctionCall, null);
	}
	
	/**
	 * @return the exact string used as the JavaScript interface name / window identifier for this bridge
	 */
	public static String getJSInterfaceName() {
		return JS_INTERFACE_NAME;
	}
	
}
