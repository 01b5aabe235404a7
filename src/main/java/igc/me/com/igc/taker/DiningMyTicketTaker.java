/*
 * Downloads the list of all queue tickets from the remote queue service and parses it into
 * DiningAllTicketResponse entries. It then updates the tickets saved in ResourceTaker's ticket
 * array with their current queue numbers. Only after that matching loop finishes is the delegate
 * of the ResourceTaker-held instance told SUCCESS; a JSON error or HTTP failure reports FAIL
 * instead.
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

import igc.me.com.igc.bean.APIBean.TicketBean;
import igc.me.com.igc.bean.DiningAllTicketResponse;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DiningMyTicketTaker {
    public AsyncHttpInterface delegate = null;
    /**
     * Starts empty, so getResult returns an empty list before any successful fetch. dataProcess
     * replaces it with a new list rather than adding to it.
     */
    ArrayList<DiningAllTicketResponse> result = new ArrayList<>();

    public void getData() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setMaxRetriesAndTimeout(0, 12000);
        client.get(getUrl(), getResponseHandler());
    }

    public String getUrl() {
        return "https://queue.example:4433/mobile/queue_detail_list.ashx";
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
                    dataProcess(strResult);
                } catch (JsonParseException e) {
                    ResourceTaker.getInstance().diningMyTicketTaker.delegate.processFinish("DiningMyTicketTaker", "FAIL");
                    return;
                }
                ResourceTaker.getInstance().diningMyTicketTaker.delegate.processFinish("DiningMyTicketTaker", "SUCCESS");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ResourceTaker.getInstance().diningMyTicketTaker.delegate.processFinish("DiningMyTicketTaker", "FAIL");
            }
        };
        return responseHandler;
    }

    public void dataProcess(String strData) {
        Gson gson = new GsonBuilder().create();
        Type listType = new TypeToken<ArrayList<DiningAllTicketResponse>>() {
        }.getType();
        // The whole list is replaced before matching, so saved tickets are compared only with the
        // latest response.
        result = new Gson().fromJson(strData, listType);

        // copy the current queue number onto each saved ticket whose queue prefix matches
        for (int i = 0; i < ResourceTaker.getInstance().getMyTicketArray().size(); i++) {
            for (DiningAllTicketResponse diningAllTicketResponse : result) {
                // Both ids must be non-null, and a saved ticket is matched only with response
                // entries carrying the same id (saved rID against response rId).
                if (ResourceTaker.getInstance().getMyTicketArray().get(i).rID != null && diningAllTicketResponse.rId != null) {
                    if (ResourceTaker.getInstance().getMyTicketArray().get(i).rID.equals(diningAllTicketResponse.rId)) {
                        for (TicketBean ticketBean : diningAllTicketResponse.ticket) {
                            // Matching uses just the first character of each queue string, so both
                            // strings must be non-empty or substring throws. Example: saved
                            // myQueue "B012" and response currentQueue "B008" share "B", so the
                            // saved ticket's currentQueue becomes "B008". If several tickets share
                            // the letter, the last one in the list wins.
                            if (ResourceTaker.getInstance().getMyTicketArray().get(i).myQueue.substring(0, 1).equals(ticketBean.currentQueue.substring(0, 1))) {
                                ResourceTaker.getInstance().getMyTicketArray().get(i).currentQueue = ticketBean.currentQueue;
                            }
                        }
                    }
                }
            }
        }
    }

    public ArrayList<DiningAllTicketResponse> getResult() {
        return result;
    }
}
