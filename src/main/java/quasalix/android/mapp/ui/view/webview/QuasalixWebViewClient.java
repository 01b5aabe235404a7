/*
 * Passes two WebView events on to the delegate given at construction, each after the base
 * WebViewClient has handled it.
 */
package quasalix.android.mapp.ui.view.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Forwards the map page's load and error events to its delegate.
 */
public class QuasalixWebViewClient extends WebViewClient {

	/**
	 * Called on every page finish and load error without a null check, so it must not be null.
	 */
	private final IQuasalixWebViewClientDelegate mDelegate;

	public QuasalixWebViewClient(IQuasalixWebViewClientDelegate aDelegate) {
		mDelegate = aDelegate;
	}

	@Override
	public void onPageFinished(WebView aView, String aUrl) {
		super.onPageFinished(aView, aUrl);
		mDelegate.webViewFinishedLoad(aView, aUrl);
	}

	@Override
	public void onReceivedError(WebView aView, int aErrorCode, String aDescription, String aFailingUrl) {
		super.onReceivedError(aView, aErrorCode, aDescription, aFailingUrl);
		mDelegate.webViewReceivedError(aView, aErrorCode, aDescription, aFailingUrl);
	}
}
