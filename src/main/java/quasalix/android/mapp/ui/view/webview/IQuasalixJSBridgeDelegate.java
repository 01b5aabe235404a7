package quasalix.android.mapp.ui.view.webview;

import java.util.Map;

/**
 * Delegate interface for JS-bridge operations.
 *
 */
public interface IQuasalixJSBridgeDelegate {
	
	/**
	 * Js function was called to trigger some native action.
	 * @param aFunctionName the name of the function called
	 * @param aArgsMap the arguments that were specified
	 */
	void jsFunctionCalled(String aFunctionName, Map<String, Object> aArgsMap);

}
