/*
 * Registers a device token with the push message server and parses the JSON reply into a
 * PushMsgResponse. getData sends a GET request with the registration parameters. The response
 * handler runs dataProcess and then reports "SUCCESS" or "FAIL" to the delegate of the
 * pushMsgTaker held by ResourceTaker. After that, getResult and getPushMsgResult read the parsed
 * reply.
 */
package igc.me.com.igc.taker;

import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import igc.me.com.igc.bean.PushMsgResponse;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;

import java.io.UnsupportedEncodingException;

public class PushMsgTaker {

    public static final String DEVICE_TYPE = "Android";
    public static final String REGISTER_CODE = "1";
    public static final String SUBMIT_MSG_CODE = "2";
    public static final String LANGUAGE_EN = "1";
    public static final String LANGUAGE_TC = "2";
    public static final String LANGUAGE_SC = "3";
    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_FAILURE = "failure";

    /**
     * Null until a response has been parsed; each successful parse replaces it.
     */
    PushMsgResponse result;


    // Delegate for the Asynchronous Task
    public AsyncHttpInterface delegate = null;


    /**
     * AsyncHttpClient delivers its callbacks through the calling thread's Looper, so a thread
     * without one gets a SyncHttpClient, which runs the request and its handler on that same
     * thread.
     */
    private AsyncHttpClient getHttpClient(){
        return (Looper.myLooper() == null) ? new SyncHttpClient() : new AsyncHttpClient();
    }


    // sends the push registration request
    public void  getData(String regID, int receiveNotification) throws UnsupportedEncodingException{
        RequestParams requestParams = new RequestParams();
        requestParams.put("appId","YOUR_PUSH_APP_ID");
        requestParams.put("device",DEVICE_TYPE);
        requestParams.put("type",REGISTER_CODE);
        // String concatenation turns a null regID into the text "null" rather than failing.
        requestParams.put("token","" + regID);
        requestParams.put("lang","" + getLanguage());
        requestParams.put("status","" + receiveNotification);
        AsyncHttpClient client  = getHttpClient();
        // No retries and a 12-second timeout, so one slow attempt ends in onFailure.
        client.setMaxRetriesAndTimeout(0, 12 * 1000);
        client.get(getUrl(), requestParams, getResponseHandler());
    }

    public String getUrl(){
        return "http://www.mall-portal.example/pushMsg/api-mobile/GeneralAPI";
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
                Log.i("pushserverresp","response"+strResult);
                try {
                    // A JsonParseException counts as FAIL; the delegate is reached through the
                    // singleton, so it must be set on ResourceTaker's pushMsgTaker before getData.
                    dataProcess(strResult);
                } catch (JsonParseException e) {
                    ResourceTaker.getInstance().pushMsgTaker.delegate.processFinish("PushMsgTaker","FAIL");
                    return;
                }
                ResourceTaker.getInstance().pushMsgTaker.delegate.processFinish("PushMsgTaker","SUCCESS");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                ResourceTaker.getInstance().pushMsgTaker.delegate.processFinish("PushMsgTaker","FAIL");
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        };
    }

    public void dataProcess(String strData){
        Gson gson = new GsonBuilder().create();
        // Overwrites result on each call; a parse error throws before the assignment, so the
        // previous value stays.
        result = gson.fromJson(strData, new TypeToken<PushMsgResponse>(){}.getType());
    }

    public PushMsgResponse getResult(){
        return result;
    }

    public boolean getPushMsgResult(){
        // The constant is compared first, so a null result.result gives false; result itself must
        // already have been parsed.
        if (RESULT_SUCCESS.equals(result.result)){
            return true;
        }else{
            return false;
        }
    }



    /**
     * Maps the app language to the server's code: ResourceTaker.T_CH_LANGUAGE gives "2",
     * S_CH_LANGUAGE gives "3", and anything else, including null, gives "1".
     */
    private String getLanguage(){
        String strReturn = LANGUAGE_EN;
        String currentLang = ResourceTaker.getInstance().getCurrentLanguage();
        if(ResourceTaker.T_CH_LANGUAGE.equals(currentLang)){
            strReturn = LANGUAGE_TC;
        }else if(ResourceTaker.S_CH_LANGUAGE.equals(currentLang)){
            strReturn = LANGUAGE_SC;
        }else{
            strReturn = LANGUAGE_EN;
        }

        return strReturn;
    }
}
