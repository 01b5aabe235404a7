/*
 * Sends one authenticated request for the car park position and reports only whether it succeeded.
 * The body is never parsed or stored, so the only outcome is the "SUCCESS" or "FAIL" passed to the
 * singleton's parkingPositionTaker delegate.
 */
package igc.me.com.igc.taker;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;

import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;

public class ParkingPositionTaker {
    // Delegate for the Asynchronous Task
    public AsyncHttpInterface delegate = null;


    // starts the request for the car park position; nothing reads the reply
    public void  getData() {
        AsyncHttpClient client = new AsyncHttpClient();
        // No retries; the request gives up after 12 seconds.
        client.setMaxRetriesAndTimeout(0, 12 * 1000);
        client.setBasicAuth("YOUR_API_USERNAME", "YOUR_API_PASSWORD");
        client.get(getUrl(), getResponseHandler());
    }

    public String getUrl(){
        // A fixed URL with no parameters, so every call asks the same question.
        return "http://www.mall-portal.example/api/parkingPosition.jsp";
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
                ResourceTaker.getInstance().parkingPositionTaker.delegate.processFinish("ParkingPositionTaker","SUCCESS");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                ResourceTaker.getInstance().parkingPositionTaker.delegate.processFinish("ParkingPositionTaker","FAIL");
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        };
    }
}

