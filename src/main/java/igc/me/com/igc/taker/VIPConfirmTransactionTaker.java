/*
 * Posts a transaction-confirmation request for the logged-in VIP member and parses the reply with
 * Gson into a VIPConfirmTransactionResponse. getData builds form parameters from ResourceTaker's
 * vipNumber and vipToken plus the given transaction number, then posts them. The handler reports
 * "SUCCESS" or "FAIL" through the delegate of ResourceTaker's vipConfirmTransactionTaker.
 * vipNumber and vipToken must be set in ResourceTaker before getData is called.
 */
package igc.me.com.igc.taker;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;

import igc.me.com.igc.bean.VIPConfirmTransactionResponse;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;

public class VIPConfirmTransactionTaker {

    public AsyncHttpInterface delegate = null ;
    /**
     * Kept from the last getData call; it is only used to build the request.
     */
    String transaction_number = "";
    VIPConfirmTransactionResponse result;

    public void getData(String _n) {
        transaction_number = _n;
        AsyncHttpClient client = new AsyncHttpClient();

        // The three fields go out as the form body of the POST.
        RequestParams reqParam = new RequestParams();
        reqParam.add("number", ResourceTaker.getInstance().vipNumber);
        reqParam.add("token", ResourceTaker.getInstance().vipToken);
        reqParam.add("transaction_number", transaction_number);

        client.post(getUrl(), reqParam, getResponseHandler());

    }

    public String getUrl() {
        String strUrl = "http://memberapi.mall.example/api/index.php/lmsapi_mall_app/confirm_transaction";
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

                // A parse error reports FAIL and returns early, so every response produces exactly
                // one processFinish call.
                try {
                    dataProcess(strResult);
                } catch (JsonParseException e) {
                    ResourceTaker.getInstance().vipConfirmTransactionTaker.delegate.processFinish("VIPConfirmTransactionTaker", "FAIL");
                    return;
                }
                ResourceTaker.getInstance().vipConfirmTransactionTaker.delegate.processFinish("VIPConfirmTransactionTaker", "SUCCESS");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
                                  Throwable e) {
                // Network errors and non-2xx statuses end up here, and no response body is parsed.
                ResourceTaker.getInstance().vipConfirmTransactionTaker.delegate.processFinish("VIPConfirmTransactionTaker", "FAIL");
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        };
    }

    public void dataProcess(String strData) {
        Gson gson = new GsonBuilder().create();
        result = gson.fromJson(strData, new TypeToken<VIPConfirmTransactionResponse>() {}.getType());
    }

    /**
     * Null until a reply has been parsed successfully.
     */
    public VIPConfirmTransactionResponse getResult() {
        return result;
    }
}
