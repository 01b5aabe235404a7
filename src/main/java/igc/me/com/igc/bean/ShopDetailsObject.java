/*
 * Plain data holder with the same fields as DiningShopDetailsObject, minus the menu image list and
 * rEasyID. Here shopLevel is a single String, unlike the list in ShopMainListObject.
 */
package igc.me.com.igc.bean;

public class ShopDetailsObject {

    public String id;
    public String oID;
    public String lID;
    public String sCh_shopName;
    public String tCh_shopName;
    public String en_shopName;
    public String sCh_imgUrl;
    public String tCh_imgUrl;
    public String en_imgUrl;
    public String eCouponID;
    public String shopNum;
    public String shopLevel;
    public String shopLink;
    public String sCh_shopType;
    public String tCh_shopType;
    public String en_shopType;
    public String sCh_openHour;
    public String tCh_openHour;
    public String en_openHour;
    public String shopTel;
}
