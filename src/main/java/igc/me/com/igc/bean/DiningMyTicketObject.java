/*
 * Plain data holder that pairs a shop's sCh_, tCh_ and en_ names, hours and types with its ticket
 * fields qId, time, myQueue, currentQueue and exceedNo.
 */
package igc.me.com.igc.bean;

public class DiningMyTicketObject {
    public String id;
    public String oID;
    public String rID;
    public String sCh_shopName;
    public String tCh_shopName;
    public String en_shopName;
    public String sCh_openHour;
    public String tCh_openHour;
    public String en_openHour;
    public String shopTel;
    public String sCh_shopType;
    public String tCh_shopType;
    public String en_shopType;
    public int qId;
    public String shopNum;
    public String time;
    public String myQueue;
    public String currentQueue;
    public int exceedNo;

}
