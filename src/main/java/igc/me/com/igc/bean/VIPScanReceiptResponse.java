/*
 * Holds a result code, a result_message defaulting to an empty string, and a list of shops that
 * starts empty.
 */
package igc.me.com.igc.bean;

import java.util.ArrayList;

public class VIPScanReceiptResponse {
    public int result;
    public String result_message = "";
    public ArrayList<Shop> shops = new ArrayList<>();

    /**
     * Shop is a non-static inner class, so creating one needs an enclosing VIPScanReceiptResponse
     * instance.
     */
    public class Shop {
    public String shop_name_chs	;
    public String shop_name_eng	;
    public String shop_name_cht	;
    public String shop_id	;
    }

}
