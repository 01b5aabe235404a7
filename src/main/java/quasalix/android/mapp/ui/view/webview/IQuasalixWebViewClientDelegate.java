package quasalix.android.mapp.ui.view.webview;

import android.webkit.WebView;

/**
 * Delegate interface for web view client events.
 *
 */
public interface IQuasalixWebViewClientDelegate {

	/**
	 * The webview has loaded the page.
	 */
	void webViewFinishedLoad(WebView aView, String aFilename);
	
	/**
	 * The web view has an error.
	 *
	 * @param aView the view
	 * @param aErrorCode the error code reported
	 * @param aDescription the error description
	 * @param aFailingUrl the url the page failed on
	 */
	void webViewReceivedError(WebView aView, int aErrorCode, String aDescription, String aFailingUrl);
	
}
