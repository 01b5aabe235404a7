/*
 * Plain data holder for a result string with an error code and message.
 */
package igc.me.com.igc.bean;

public class PushMsgResponse {


    public String result;
    public String errorCode;
    public String errorMsg;
}
