/*
 * Registers a queue ticket for push alerts by sending the alert type, rId, ticket, phone number
 * and this device's push channel id to a remote endpoint with basic authentication. getData
 * gathers the values, getUrl builds the query, and the handler stores the raw reply text. The
 * handler then tells the delegate of the ResourceTaker-held instance whether the request
 * succeeded.
 */
package igc.me.com.igc.taker;

import android.app.Activity;
import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;

import igc.me.com.igc.BaiduPushService.BaiduPushServiceReceiver;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;

public class DiningBookingFormRegisterPushTaker {
    public AsyncHttpInterface delegate = null;
    String mobileType = "Android";
    String alertType = "";
    String rId = "";
    String ticket = "";
    String phoneNo = "";
    String token = "";
    String result;

    public void getData(String alertType, String rId, String ticket, String phoneNo, Activity activity) {
        this.alertType = alertType;
        this.rId = rId;
        this.ticket = ticket;
        this.phoneNo = phoneNo;
        // The token is read from the push receiver for the given activity each time getData runs.
        token = BaiduPushServiceReceiver.getChannelId(activity);
        AsyncHttpClient client = new AsyncHttpClient();
        // No retries are made, so a failed registration is reported once as FAIL.
        client.setMaxRetriesAndTimeout(0, 12000);
        client.setBasicAuth("YOUR_USERNAME","YOUR_PASSWORD");
        client.get(getUrl(), getResponseHandler());
    }

    public String getUrl() {
        // mobileType is a fixed constant and is appended unencoded, while every caller-supplied
        // value goes through Uri.encode.
        String strUrl = "http://www.mall.example/api/regEatEasy.jsp?mobileType=" + mobileType + "&alertType=" + Uri.encode(alertType) + "&rId=" + Uri.encode(rId) + "&" + "ticket=" + Uri.encode(ticket) + "&phoneNo=" + Uri.encode(phoneNo) + "&token=" + Uri.encode(token);
        return strUrl;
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
                // The body is kept as an unparsed string, and SUCCESS is sent for any 2xx status
                // whatever the body says.
                result = new String(responseBody);
                ResourceTaker.getInstance().diningBookingFormRegisterPushTaker.delegate.processFinish("DiningBookingFormRegisterPushTaker", "SUCCESS");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // result is not cleared here, so getResult can still return the text of an earlier
                // successful call.
                ResourceTaker.getInstance().diningBookingFormRegisterPushTaker.delegate.processFinish("DiningBookingFormRegisterPushTaker", "FAIL");
            }
        };
        return responseHandler;
    }

    public String getResult() {
        return result;
    }
}
