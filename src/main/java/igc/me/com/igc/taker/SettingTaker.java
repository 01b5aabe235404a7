/*
 * Fetches the settings JSON with HTTP basic authentication and parses it with Gson into a
 * SettingResponse. The outcome goes as "SUCCESS" or "FAIL" to the delegate of the settingTaker
 * held by ResourceTaker. getResult returns the parsed object, or null before the first successful
 * parse.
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

import igc.me.com.igc.bean.SettingResponse;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;

public class SettingTaker {
    /**
     * Null until a response has been parsed; each later success replaces it.
     */
    SettingResponse result;
    // Delegate for the Asynchronous Task
    public AsyncHttpInterface delegate = null;


    // starts the request for the settings
    public void  getData() {
        AsyncHttpClient client = new AsyncHttpClient();
        // One attempt only, with a 12-second timeout, so a slow server ends in FAIL rather than a
        // retry.
        client.setMaxRetriesAndTimeout(0, 12 * 1000);
        client.setBasicAuth("YOUR_API_USERNAME", "YOUR_API_PASSWORD");
        client.get(getUrl(), getResponseHandler());
    }

    public String getUrl(){
        return "http://www.mall-portal.example/api/settings.jsp";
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
                // Parse errors are reported as FAIL and keep any earlier result; the delegate is
                // looked up on the singleton, so it must be set there before getData.
                try {
                    dataProcess(strResult);
                } catch (JsonParseException e) {
                    ResourceTaker.getInstance().settingTaker.delegate.processFinish("SettingTaker","FAIL");
                    return;
                }
                ResourceTaker.getInstance().settingTaker.delegate.processFinish("SettingTaker","SUCCESS");
            }

            // Called for non-2XX statuses and for connection errors or timeouts alike.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                ResourceTaker.getInstance().settingTaker.delegate.processFinish("SettingTaker","FAIL");
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        };
    }

    public void dataProcess(String strData){
        Gson gson = new GsonBuilder().create();
        // Gson maps the JSON fields onto SettingResponse, and the assignment happens only if
        // parsing succeeds.
        result = gson.fromJson(strData, new TypeToken<SettingResponse>(){}.getType());
    }

    public SettingResponse getResult(){
        return result;
    }
}
