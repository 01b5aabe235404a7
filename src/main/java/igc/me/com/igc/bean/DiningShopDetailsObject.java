/*
 * Plain data holder for one shop's details: ids, sCh_, tCh_ and en_ variants of name, image, type
 * and opening hours, plus the shop number, level, phone, link and a menu image list that starts
 * empty.
 */
package igc.me.com.igc.bean;

import java.util.ArrayList;

public class DiningShopDetailsObject {

    public String id;
    public String oID;
    public String lID;
    public String sCh_shopName;
    public String sCh_imgUrl;
    public String tCh_imgUrl;
    public String en_imgUrl;
    public String tCh_shopName;
    public String en_shopName;
    public String eCouponID;
    public String shopNum;
    public String shopLevel;
    public String tCh_shopType;
    public String en_shopType;
    public String sCh_shopType;
    public String shopTel;
    public String tCh_openHour;
    public String en_openHour;
    public String sCh_openHour;
    public String shopLink;
    public ArrayList<String> menu_imageUrl_array = new ArrayList<String>();
    public String rEasyID;
}
