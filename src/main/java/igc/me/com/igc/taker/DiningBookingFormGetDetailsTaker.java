/*
 * Fetches the booking form details of one restaurant, given by r_id, and parses them with Gson
 * into a DiningBookingFormDetailsResponse. getData stores r_id first, because getUrl reads the
 * field when the request is built. The response handler reports "SUCCESS" or "FAIL" through the
 * delegate of the singleton's diningBookingFormGetDetailsTaker. Callers then read getResult.
 */
package igc.me.com.igc.taker;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;

import igc.me.com.igc.bean.DiningBookingFormDetailsResponse;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;

public class DiningBookingFormGetDetailsTaker {
    public AsyncHttpInterface delegate = null;
    DiningBookingFormDetailsResponse result;
    /**
     * Kept as a field so getUrl, called from getData, can build the query from it.
     */
    String r_id = "";

    public void getData(String r_id) {
        this.r_id = r_id;
        AsyncHttpClient client = new AsyncHttpClient();
        // No retries, 12 second timeout.
        client.setMaxRetriesAndTimeout(0, 12000);
        client.get(getUrl(), getResponseHandler());
    }

    public String getUrl() {
        // Uri.encode escapes reserved characters, e.g. r_id "a b" becomes "a%20b".
        return "https://queue.example:4433/mobile/queue_detail.ashx?r_id=" + Uri.encode(r_id);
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
                // Platform default charset is used to turn the body into text.
                String strResult = new String(responseBody);
                try {
                    dataProcess(strResult);
                } catch (JsonParseException e) {
                    // A parse error reports FAIL; result may still hold the previous response.
                    ResourceTaker.getInstance().diningBookingFormGetDetailsTaker.delegate.processFinish("DiningBookingFormGetDetailsTaker", "FAIL");
                    return;
                }
                ResourceTaker.getInstance().diningBookingFormGetDetailsTaker.delegate.processFinish("DiningBookingFormGetDetailsTaker", "SUCCESS");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Called for non-2xx statuses and for network errors or timeouts.
                ResourceTaker.getInstance().diningBookingFormGetDetailsTaker.delegate.processFinish("DiningBookingFormGetDetailsTaker", "FAIL");
            }
        };
        return responseHandler;
    }

    public void dataProcess(String strData) {
        Gson gson = new GsonBuilder().create();
        // An empty body parses to null, so callers should check getResult after SUCCESS.
        result = gson.fromJson(strData, new TypeToken<DiningBookingFormDetailsResponse>() {
        }.getType());
    }

    public DiningBookingFormDetailsResponse getResult() {
        return result;
    }
}
