/*
 * Plain data holder for an order flag, qId, time, two queue strings, exceedNo and three suspend
 * texts.
 */
package igc.me.com.igc.bean;

public class DiningBookingFormGetTicketResponse {

    public boolean orderEnable;
    public int qId;
    public String time;
    public String myQueue;
    public String currentQueue;
    public int exceedNo;
    public String suspendEn;
    public String suspendZhs;
    public String suspendZht;



}
