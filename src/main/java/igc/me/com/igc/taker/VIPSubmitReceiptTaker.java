/*
 * Uploads a purchase receipt for the logged-in VIP member. getData stores two image paths, a date,
 * a shop ID and an amount, encodes each image as Base64 JPEG, and posts them as form fields along
 * with ResourceTaker's vipNumber and vipToken. The reply is parsed with Gson into a
 * VIPSubmitReceiptResponse. The outcome goes to the delegate of ResourceTaker's
 * vipSubmitReceiptTaker under the name "VIPSubmitReceiveTaker".
 */
package igc.me.com.igc.taker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;

import igc.me.com.igc.bean.VIPSubmitReceiptResponse;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;

import java.io.ByteArrayOutputStream;

public class VIPSubmitReceiptTaker {

    public AsyncHttpInterface delegate = null ;

    String receiptImgPath_1 = "";
    String receiptImgPath_2 = "";
    String receiptDate = "";
    String shopID = "";
    String price = "";

    VIPSubmitReceiptResponse result;

    /**
     * Both images are decoded and encoded synchronously on the caller's thread before the request
     * starts, so the time this call takes grows with image size.
     */
    public void getData(String _p1, String _p2, String _d, String _shop, String _price) {
        receiptImgPath_1 = _p1;
        receiptImgPath_2 = _p2;
        receiptDate = _d;
        shopID = _shop;
        price = _price;
        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams reqParam = new RequestParams();
        reqParam.add("number", ResourceTaker.getInstance().vipNumber);
        reqParam.add("token", ResourceTaker.getInstance().vipToken);
        // sequence_number is always sent as "0".
        reqParam.add("sequence_number", "0");
        // A path that cannot be decoded sends an empty string for that photo instead of failing
        // the upload.
        reqParam.add("photo0", getBase64String(receiptImgPath_1));
        reqParam.add("photo1", getBase64String(receiptImgPath_2));
        reqParam.add("date", receiptDate);
        reqParam.add("shop_id", shopID);
        reqParam.add("amount", price);

        client.post(getUrl(), reqParam, getResponseHandler());

    }

    public String getUrl() {
        String strUrl = "http://memberapi.mall.example/api/index.php/lmsapi_mall_app/add_receipt";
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
                String strResult = new String(response);

                try {
                    dataProcess(strResult);
                } catch (JsonParseException e) {
                    // The reported name is spelled "VIPSubmitReceiveTaker", unlike the class name,
                    // so anything checking the name must use this spelling.
                    ResourceTaker.getInstance().vipSubmitReceiptTaker.delegate.processFinish("VIPSubmitReceiveTaker", "FAIL");
                    return;
                }
                ResourceTaker.getInstance().vipSubmitReceiptTaker.delegate.processFinish("VIPSubmitReceiveTaker", "SUCCESS");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
                                  Throwable e) {
                // Network errors and non-2xx statuses report FAIL without touching result.
                ResourceTaker.getInstance().vipSubmitReceiptTaker.delegate.processFinish("VIPSubmitReceiveTaker", "FAIL");
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        };
    }

    public void dataProcess(String strData) {
        Gson gson = new GsonBuilder().create();
        result = gson.fromJson(strData, new TypeToken<VIPSubmitReceiptResponse>() {}.getType());
    }

    public VIPSubmitReceiptResponse getResult() {
        return result;
    }

    /**
     * Gets the base64 string.
     *
     * @param filePath
     *            the path
     * @return the base64 string
     */
    private String getBase64String(String filePath) {

        // decodeFile returns null for a missing or undecodable file, and that is turned into an
        // empty string.
        Bitmap bm = BitmapFactory.decodeFile(filePath);
        if (bm == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The image is re-encoded as JPEG at quality 100 whatever its source format was, so the
        // upload size follows the full decoded bitmap.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); // bm is the bitmap
        // object

        byte[] byteArrayImage = baos.toByteArray();

        // Base64.DEFAULT inserts line breaks into the output, and they are sent in the form value
        // as they are.
        String encodedImage = Base64.encodeToString(byteArrayImage,
                Base64.DEFAULT);
        // The entire encoded image is written to the log at info level on every call.
        Log.i("encodedImage", encodedImage);
        return encodedImage;

    }

}
