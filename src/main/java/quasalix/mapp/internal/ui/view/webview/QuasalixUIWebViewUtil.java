/*
 * Parses a JSON object string into a map of its top-level keys and values, keeping JSON null as a
 * Java null. A null or malformed string gives an empty map.
 */
package quasalix.mapp.internal.ui.view.webview;

import checkers.nullness.quals.NonNull;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuasalixUIWebViewUtil {

	private QuasalixUIWebViewUtil() {
	}

	@NonNull
	public static Map<String, Object> extractJSONParams(final String aJSONString) {

		final Map<String, Object> lExtracted = new HashMap<String, Object>();
		try {
			if (aJSONString != null) {

				final JSONObject lParams = new JSONObject(aJSONString);
				final Iterator<String> lIt = lParams.keys();
				while (lIt.hasNext()) {
					final String lKey = lIt.next();
					final Object lVal = lParams.get(lKey);

					// This is checked apart from get, because get returns the JSONObject.NULL
					// sentinel rather than null.
					if (lParams.isNull(lKey)) {
						lExtracted.put(lKey, null);
					} else {
						lExtracted.put(lKey, lVal);
					}

				}

			}
		} catch (final JSONException e) {
			// malformed JSON: return whatever was extracted so far
		}
		return lExtracted;
	}

}
