/*
 * Stateless static helpers. Reading a body passes this class's logger and the text "download" on
 * to StreamUtil.
 */
package quasalix.mapp.internal.data.downloader;

import quasalix.common.io.StreamUtil;

import java.util.logging.Logger;

import java.io.InputStream;

/**
 * Helpers shared by the downloaders: HTTP status check and reading a response body as text.
 */
public class QuasalixDownloaderUtil {

	private static final Logger LOG = Logger.getLogger(QuasalixDownloaderUtil.class.getName());

	private QuasalixDownloaderUtil() {
	}

	/**
	 * True for any status outside 2xx.
	 */
	public static boolean isErrorStatusCode(int aStatusCode) {
		// E.g. 200 and 299 are not errors; 199, 304 and 404 are.
		return aStatusCode < 200 || aStatusCode >= 300;
	}

	/**
	 * Reads the whole stream as UTF-8 text; null if it cannot be read.
	 */
	public static String convertStreamToString(InputStream aStream) {
		return StreamUtil.readInEncodedStream(aStream, "UTF-8", LOG, "download");
	}
}
