/*
 * Requests a queue ticket from the remote queue service with an HTTP GET and keeps the parsed
 * reply. getData stores the booking fields, getUrl builds the query from those stored fields, and
 * getResponseHandler supplies the callback that parses the body through dataProcess. The outcome
 * goes as SUCCESS or FAIL to the delegate of the instance ResourceTaker holds, after which
 * getResult returns the parsed response.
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

import igc.me.com.igc.bean.DiningBookingFormGetTicketResponse;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;

public class DiningBookingFormGetTicketTaker {
    public AsyncHttpInterface delegate = null;
    DiningBookingFormGetTicketResponse result;
    String r_id = "";
    int p_id = 0;
    int ppl = 0;
    String phone = "";
    int title = 0;
    String name = "";
    /**
     * The fields are assigned before the request starts because getUrl reads them rather than the
     * parameters. The call returns at once, and the reply arrives later through the handler.
     */
    public void getData(String r_id, int p_id, int ppl, String phone, int title, String name) {
        this.r_id = r_id;
        this.p_id = p_id;
        this.ppl = ppl;
        this.phone = phone;
        this.title = title;
        this.name = name;
        AsyncHttpClient client = new AsyncHttpClient();
        // Allows one retry after a failed attempt.
        client.setMaxRetriesAndTimeout(1,12000);
        client.get(getUrl(), getResponseHandler());
    }

    public String getUrl() {
        // user-entered values are encoded so they cannot alter the query string
        String strUrl = "https://queue.example:4433/mobile/get_ticket.ashx?r_id=" + Uri.encode(r_id);
        strUrl = strUrl + "&p_id=" + p_id;
        strUrl = strUrl + "&ppl=" + ppl;
        strUrl = strUrl + "&phone=" + Uri.encode(phone);
        strUrl = strUrl + "&title=" + title;
        // Numbers are appended as plain decimals, while text fields are percent-encoded. For
        // example, name "Ann & Bo" becomes "Ann%20%26%20Bo".
        strUrl = strUrl + "&name=" + Uri.encode(name);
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
                String strResult = new String(responseBody);
                try {
                    // Malformed JSON makes Gson throw a JsonParseException subtype before result
                    // is assigned. The delegate then hears FAIL and result keeps its previous
                    // value.
                    dataProcess(strResult);
                } catch (JsonParseException e) {
                    ResourceTaker.getInstance().diningBookingFormGetTicketTaker.delegate.processFinish("DiningBookingFormGetTicketTaker","FAIL");
                    return;
                }
                // The delegate is looked up through ResourceTaker, so it must be set on that
                // shared instance before the reply arrives.
                ResourceTaker.getInstance().diningBookingFormGetTicketTaker.delegate.processFinish("DiningBookingFormGetTicketTaker", "SUCCESS");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Runs for non-2xx statuses and network errors, and leaves result unchanged.
                ResourceTaker.getInstance().diningBookingFormGetTicketTaker.delegate.processFinish("DiningBookingFormGetTicketTaker","FAIL");
            }
        };
        return responseHandler;
    }

    public void dataProcess(String strData) {
        Gson gson = new GsonBuilder().create();
        result = gson.fromJson(strData, new TypeToken<DiningBookingFormGetTicketResponse>() {
        }.getType());
    }

    public DiningBookingFormGetTicketResponse getResult() {
        return result;
    }
}
