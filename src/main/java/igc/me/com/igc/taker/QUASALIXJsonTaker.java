/*
 * Downloads a JSON feed of tenants, categories, levels, locations and occasions with HTTP basic
 * authentication and parses it into one QUASALIXJsonResponse. No retry count is set here, so the
 * client's default retry behaviour applies. Other takers read the parsed data through
 * ResourceTaker's quasalixJsonTaker, such as DiningShopDetailTaker reading the lists under
 * ABUZZMAPDATA. getResult therefore stays null until a fetch and parse succeed.
 */
package igc.me.com.igc.taker;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;

import igc.me.com.igc.bean.QUASALIXJsonResponse;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;

public class QUASALIXJsonTaker {

    public AsyncHttpInterface delegate = null;
    /**
     * Replaced only on a successful parse; a failed fetch or malformed JSON leaves the previous
     * value in place.
     */
    QUASALIXJsonResponse result;

    public void getData() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setBasicAuth("YOUR_USERNAME","YOUR_PASSWORD");
        client.get(getUrl(), getResponseHandler());
    }

    public String getUrl() {
        return "http://feeds.mapdata.example/mobile/feeds/buildingData.json";
    }

    public ResponseHandlerInterface getResponseHandler() {
        AsyncHttpResponseHandler responseHandler;
        responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String strResult = new String(responseBody);
                try {
                    // Parsing finishes before the delegate is told SUCCESS, so a delegate calling
                    // getResult sees the new data. A parse error is reported as FAIL instead.
                    dataProcess(strResult);
                } catch (JsonParseException e) {
                    ResourceTaker.getInstance().quasalixJsonTaker.delegate.processFinish("QUASALIXJsonTaker","FAIL");
                    return;
                }
                ResourceTaker.getInstance().quasalixJsonTaker.delegate.processFinish("QUASALIXJsonTaker","SUCCESS");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ResourceTaker.getInstance().quasalixJsonTaker.delegate.processFinish("QUASALIXJsonTaker","FAIL");
            }
        };
        return responseHandler;
    }

    public void dataProcess(String strData){
        Gson gson = new GsonBuilder().create();
        result = gson.fromJson(strData, new TypeToken<QUASALIXJsonResponse>() {
        }.getType());
    }

    public QUASALIXJsonResponse getResult() {
        return result;
    }
}
