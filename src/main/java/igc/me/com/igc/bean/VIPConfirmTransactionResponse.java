/*
 * Plain data holder for an int result and a result_message string.
 */
package igc.me.com.igc.bean;

public class VIPConfirmTransactionResponse {

    public String result_message;
    public int result;
}
