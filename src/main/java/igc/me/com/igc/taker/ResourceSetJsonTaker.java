/*
 * Downloads the resource set JSON feed with HTTP basic authentication and parses it with Gson into
 * a ResourceSetJsonResponse. The handler reports "SUCCESS" or "FAIL" to the delegate of the
 * resourceSetJsonTaker held by ResourceTaker. getResult holds data only after a success, and
 * PromotionMainPromoTaker reads its media list from there.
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

import igc.me.com.igc.bean.ResourceSetJsonResponse;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;

public class ResourceSetJsonTaker {

    /**
     * Stays null until a response parses; each success replaces it.
     */
    ResourceSetJsonResponse result;
    // Delegate for the Asynchronous Task
    public AsyncHttpInterface delegate = null;

    // Primary Taker
    public ResourceTaker resourceTaker;


    // starts the request for the resource set feed
    public void  getData() {
        // Unlike SettingTaker, no retry count or timeout is set here, so the library defaults
        // apply.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setBasicAuth("YOUR_FEED_USERNAME", "YOUR_FEED_PASSWORD");
        client.get(getUrl(), getResponseHandler());
    }

    public String getUrl(){
        return "http://feeds.wayfinding-feeds.example/mallMobile/feeds/resourceSet.json";
    }

    public ResponseHandlerInterface getResponseHandler(){
        return new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                String strResult = new String(response);
                // The body is decoded with the platform default charset before parsing; a
                // JsonParseException reports FAIL and leaves any earlier result in place.
                try {
                    dataProcess(strResult);
                } catch (JsonParseException e) {
                    ResourceTaker.getInstance().resourceSetJsonTaker.delegate.processFinish("ResourceSetJsonTaker","FAIL");
                    return;
                }
                ResourceTaker.getInstance().resourceSetJsonTaker.delegate.processFinish("ResourceSetJsonTaker","SUCCESS");
            }

            // Also runs for connection errors and timeouts, not only 4XX statuses; every such
            // failure reports FAIL to the singleton's delegate.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                ResourceTaker.getInstance().resourceSetJsonTaker.delegate.processFinish("ResourceSetJsonTaker","FAIL");
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        };
    }

    public void dataProcess(String strData){
        Gson gson = new GsonBuilder().create();
        // A fresh Gson instance is made on each call, and the TypeToken supplies the
        // ResourceSetJsonResponse type for mapping.
        result = gson.fromJson(strData, new TypeToken<ResourceSetJsonResponse>(){}.getType());
    }

    public ResourceSetJsonResponse getResult(){
        return result;
    }


}
