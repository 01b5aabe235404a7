/*
 * Logs a VIP member out by sending a GET request with the member number and token as query
 * parameters, then parsing the JSON reply into a VIPLogoutResponse kept for getResult. getData
 * stores both values before the URL is built, because getUrl reads those fields. Outcomes go,
 * tagged "VIPLogoutTaker", as "SUCCESS" or "FAIL" to the delegate of the vipLogoutTaker held by
 * the ResourceTaker singleton.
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

import igc.me.com.igc.bean.VIPLogoutResponse;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class VIPLogoutTaker {

    public AsyncHttpInterface delegate = null ;
    String memberNumber = "";
    String token = "";
    VIPLogoutResponse result;

    public void getData(String _n, String _t) {
        memberNumber = _n;
        token = _t;
        AsyncHttpClient client = new AsyncHttpClient();
        // No retries, and a 12 * 1000 = 12000 ms timeout.
        client.setMaxRetriesAndTimeout(0, 12 * 1000);

        try {
            client.get(getUrl(), getResponseHandler());

        } catch (Exception e) {

        }

    }

    public String getUrl() throws UnsupportedEncodingException
    {
        String strUrl = "http://memberapi.mall.example/api/index.php/lmsapi_mall_app/logout";

        // Each value is URL-encoded as UTF-8, so a number "A 1" becomes "A+1".
        String param = "number=" + URLEncoder.encode(memberNumber, "UTF-8") + "&token=" + URLEncoder.encode(token, "UTF-8");
        strUrl += "?" + param;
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
                // The body is decoded with the platform default charset.
                String strResult = new String(response);

                try {
                    // Success is reported only when parsing throws no JsonParseException; the
                    // result itself is not checked.
                    dataProcess(strResult);
                } catch (JsonParseException e) {
                    ResourceTaker.getInstance().vipLogoutTaker.delegate.processFinish("VIPLogoutTaker", "FAIL");
                    return;
                }
                ResourceTaker.getInstance().vipLogoutTaker.delegate.processFinish("VIPLogoutTaker", "SUCCESS");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
                                  Throwable e) {
                // Any HTTP error status or network failure, including a timeout, reports "FAIL".
                ResourceTaker.getInstance().vipLogoutTaker.delegate.processFinish("VIPLogoutTaker", "FAIL");
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        };
    }

    public void dataProcess(String strData) {
        Gson gson = new GsonBuilder().create();
        result = gson.fromJson(strData, new TypeToken<VIPLogoutResponse>() {}.getType());
    }

    /**
     * Stays null until a response has been parsed.
     */
    public VIPLogoutResponse getResult() {
        return result;
    }

}
