/*
 * Lets image requests carry custom headers. The base downloader opens the connection, then each
 * entry of the extra map is set as a request property before the connection is handed back.
 */
package igc.me.com.igc.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Image downloader that adds the request headers given as the display options' extra for the
 * downloader (IGCUtility.getPassOption puts the Authorization header there).
 */
public class AuthDownloader extends BaseImageDownloader {

    public AuthDownloader(Context context) {
        super(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection conn = super.createConnection(url, extra);
        // With no extra, the connection stays as the base class built it. A non-null extra that is
        // not a map of strings fails with ClassCastException.
        if (extra != null) {
            for (Map.Entry<String, String> header : ((Map<String, String>) extra).entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return conn;
    }
}
