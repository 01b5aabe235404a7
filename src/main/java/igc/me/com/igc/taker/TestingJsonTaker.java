/*
 * Fetches a JSON feed with AsyncHttpClient and parses it with Gson into a DiningMainInfoResponse,
 * which getResult then returns. getData starts the request. onSuccess parses the body and reports
 * "SUCCESS" or "FAIL" through the delegate of ResourceTaker's testingJsonTaker, and onFailure
 * reports "FAIL".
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

import igc.me.com.igc.bean.DiningMainInfoResponse;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;

public class TestingJsonTaker {

    public AsyncHttpInterface delegate = null ;
    public ResourceTaker resourceTaker;

    DiningMainInfoResponse result;

    public void getData() {
        AsyncHttpClient client = new AsyncHttpClient();
        // The request is asynchronous, so getData returns before any callback runs.
        client.get(getUrl(), getResponseHandler());
    }

    public String getUrl() {
        String strUrl = "http://feeds.mapdata.example/mallMobile/20160317/buildingData.json";
        return strUrl;
    }

    public ResponseHandlerInterface getResponseHandler() {
        return new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] response) {
                // The body bytes are decoded with the platform's default charset.
                String strResult = new String(response);

                // Only JsonParseException is caught; because fromJson throws before the
                // assignment, result keeps its previous value when parsing fails.
                try {
                    dataProcess(strResult);
                } catch (JsonParseException e) {
                    ResourceTaker.getInstance().testingJsonTaker.delegate.processFinish("TestingJsonTaker", "FAIL");
                    return;
                }
                ResourceTaker.getInstance().testingJsonTaker.delegate.processFinish("TestingJsonTaker", "SUCCESS");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
                                  Throwable e) {
                ResourceTaker.getInstance().testingJsonTaker.delegate.processFinish("TestingJsonTaker", "FAIL");
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        };
    }

    public void dataProcess(String strData) {
        Gson gson = new GsonBuilder().create();
        result = gson.fromJson(strData, new TypeToken<DiningMainInfoResponse>() {}.getType());
    }

    /**
     * Null until a response has been parsed successfully.
     */
    public DiningMainInfoResponse getResult() {
        return result;
    }


}
