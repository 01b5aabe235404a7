/*
 * Plain data holder for a topic, background image link and details text, each in sCh_, tCh_ and
 * en_ variants.
 */
package igc.me.com.igc.bean;

public class PromotionDetailObject {

    public String sCh_topic;
    public String tCh_topic;
    public String en_topic;
    public String sCh_bg_imgUrl;
    public String tCh_bg_imgUrl;
    public String en_bg_imgUrl;
    public String sCh_details;
    public String tCh_details;
    public String en_details;

}
