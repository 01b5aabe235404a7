/*
 * Plain data holder for one dining list entry: ids, plus names, image links, shop types,
 * search-type arrays and opening hours, each in sCh_, tCh_ and en_ variants. All five list fields
 * start as empty ArrayLists, so a new instance can be iterated without null checks.
 */
package igc.me.com.igc.bean;

import java.util.ArrayList;

public class DiningMainListObject {

    public String id;
    public String oID;
    public String extID;
    public String sCh_shopName;
    public String tCh_shopName;
    public String en_shopName;
    public String sCh_imgUrl;
    public String tCh_imgUrl;
    public String en_imgUrl;
    /**
     * shopLevel is a list here, while the shop-detail classes hold it as a single String.
     */
    public ArrayList<String> shopLevel = new ArrayList<String>();
    public String shopWebLink;
    public String sCh_shopType;
    public String tCh_shopType;
    public String en_shopType;
    public ArrayList<String> en_searchTypeArray = new ArrayList<String>();
    public ArrayList<String> sCh_searchTypeArray = new ArrayList<String>();
    public ArrayList<String> tCh_searchTypeArray = new ArrayList<String>();
    public String shopNum;
    public String sCh_openHour;
    public String tCh_openHour;
    public String en_openHour;
    public String shopTel;
    public ArrayList<String> menu_imageUrl_array = new ArrayList<String>();
    public String rEasyID;

}
