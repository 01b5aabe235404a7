/*
 * Plain data holder for one list entry: id, two date strings, and topic, details, background and
 * small image links in sCh_, tCh_ and en_ variants.
 */
package igc.me.com.igc.bean;

public class PromotionMainDiscountObject {
    public String id;
    public String sCh_topic;
    public String tCh_topic;
    public String en_topic;
    public String ssDate;
    public String sCh_details;
    public String tCh_details;
    public String en_details;
    public String strDate;
    public String sCh_bg_imgUrl;
    public String tCh_bg_imgUrl;
    public String en_bg_imgUrl;
    public String sCh_sm_imgUrl;
    public String tCh_sm_imgUrl;
    public String en_sm_imgUrl;

}
