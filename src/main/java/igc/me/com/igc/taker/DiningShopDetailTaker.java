/*
 * Builds a DiningShopDetailsObject for one shop from map and resource data already held in memory,
 * with no network request. getData stores the shop oID and starts an AsyncTask. Its background
 * step reads tenants, categories, levels, locations and occasions from the quasalixJsonTaker
 * result and media from the resourceSetJsonTaker result, both reached through ResourceTaker, so
 * both must have loaded before the call. The first tenant whose oID matches is copied field by
 * field into a new object, and onPostExecute then reports SUCCESS or NORECORD to the delegate of
 * the instance ResourceTaker holds.
 */
package igc.me.com.igc.taker;

import android.os.AsyncTask;

import igc.me.com.igc.bean.ABUZZMAPDAATA.CategoriesBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.DLBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.DNBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.LevelsBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.LocationsBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.OccasionListsBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.OccasionsBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.RBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.TenantsBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.lBean;
import igc.me.com.igc.bean.DiningShopDetailsObject;
import igc.me.com.igc.bean.ResourceSet.MediaBean;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.IGCUtility;
import igc.me.com.igc.util.LocalDataProcessInterface;

import java.util.ArrayList;

public class DiningShopDetailTaker {

    public LocalDataProcessInterface delegate = null;
    /**
     * Assigned only when a tenant matches. After NORECORD it keeps whatever an earlier call built,
     * or null if none did.
     */
    DiningShopDetailsObject diningShopDetailsObject;
    String shopOID;

    /**
     * shopOID is set before execute so the background thread reads the requested id. The call
     * returns immediately, and the result is ready only once the delegate is notified.
     */
    public void getData(String shopOID) {
        this.shopOID = shopOID;
        new getLocalData().execute();
    }

    public DiningShopDetailsObject getResult() {
        return diningShopDetailsObject;
    }

    private class getLocalData extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... args) {
            // Collects the occasion ids from the coupon and promotion lists, and is filled only
            // for the matched tenant.
            ArrayList<String> shopCouponsOcIDArray = new ArrayList<>();

            ArrayList<TenantsBean> tenantsBeanArray = ResourceTaker.getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.tenants;
            ArrayList<OccasionListsBean> occasionListsBeanArray = ResourceTaker.getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.occasionLists;
            ArrayList<OccasionsBean> occasionsBeanArray = ResourceTaker.getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.occasions;
            ArrayList<CategoriesBean> categoriesBeansArray = ResourceTaker.getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.categories;
            ArrayList<LevelsBean> levelsBeanArray = ResourceTaker.getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.levels;
            ArrayList<MediaBean> mediaBeansArrayList = ResourceTaker.getInstance().resourceSetJsonTaker.getResult().ABUZZRESDATA.media;
            // Holds the media ids of the tenant's menu images, gathered in the order of its r
            // entries and later resolved to URLs.
            ArrayList<String> menu_imageID_Array = new ArrayList<>();

            // With a null or empty tenant list the loop never runs and false is returned, which
            // reports NORECORD.
            if (tenantsBeanArray != null) {
                if (tenantsBeanArray.size() > 0) {
                    for (TenantsBean tenantsBean : tenantsBeanArray) {
                        if (tenantsBean.oID.equals(shopOID)) {
                            // Image ids start empty so the language-neutral branch below can tell
                            // which languages still lack an image.
                            String en_imageID = "";
                            String sCh_imageID = "";
                            String tCh_imageID = "";
                            diningShopDetailsObject = new DiningShopDetailsObject();
                            diningShopDetailsObject.id = tenantsBean.id;
                            diningShopDetailsObject.oID = tenantsBean.oID;
                            diningShopDetailsObject.rEasyID = tenantsBean.ext.rEasyID;
                            diningShopDetailsObject.shopNum = IGCUtility.unescaper(tenantsBean.ext.sN);
                            diningShopDetailsObject.shopTel = tenantsBean.ext.sPh;
                            diningShopDetailsObject.shopLink = tenantsBean.ext.sWeb;
                            diningShopDetailsObject.en_openHour = IGCUtility.unescaper(tenantsBean.ext.uOpenHrs_1);
                            diningShopDetailsObject.sCh_openHour = IGCUtility.unescaper(tenantsBean.ext.uOpenHrs_5);
                            diningShopDetailsObject.tCh_openHour = IGCUtility.unescaper(tenantsBean.ext.uOpenHrs_6);

                            // lID "6" fills the tCh_ name, "5" the sCh_ name and "1" the en_ name.
                            // If a language appears twice the last entry wins, and entries with a
                            // null lID are skipped.
                            for (DNBean dnBean : tenantsBean.dN) {
                                if (dnBean.lID != null) {
                                    if (dnBean.lID.equals("6")) {
                                        diningShopDetailsObject.tCh_shopName = dnBean.n;
                                    }
                                    if (dnBean.lID.equals("5")) {
                                        diningShopDetailsObject.sCh_shopName = dnBean.n;
                                    }
                                    if (dnBean.lID.equals("1")) {
                                        diningShopDetailsObject.en_shopName = dnBean.n;
                                    }
                                }
                            }

                            // Keeps the lID of the last l entry whose lID is non-null.
                            for (lBean lBean : tenantsBean.l) {
                                if (lBean.lID != null) {
                                    diningShopDetailsObject.lID = lBean.lID;
                                }
                            }

                            // The tenant's pCatID is compared with every category id, and the
                            // matching category's names are copied per language with the same
                            // 6/5/1 mapping. The constant-first equals calls tolerate a null
                            // dnBean.lID.
                            for (CategoriesBean categoriesBean : categoriesBeansArray) {
                                if (tenantsBean.ext.pCatID != null) {
                                    if (tenantsBean.ext.pCatID.equals(categoriesBean.id)) {
                                        for (DNBean dnBean : categoriesBean.dN) {
                                            if ("6".equals(dnBean.lID)) {
                                                diningShopDetailsObject.tCh_shopType = dnBean.n;
                                            }
                                            if ("5".equals(dnBean.lID)) {
                                                diningShopDetailsObject.sCh_shopType = dnBean.n;
                                            }
                                            if ("1".equals(dnBean.lID)) {
                                                diningShopDetailsObject.en_shopType = dnBean.n;
                                            }
                                        }
                                    }
                                }
                            }

                            // The braceless outer loop wraps the inner one, so every location is
                            // paired with every level. The level comes from the tenant's first l
                            // entry only: its lID must equal a location oID, and that location's
                            // lID must equal a level oID. Example: l[0].lID "L7", a location with
                            // oID "L7" and lID "F2", and a level with oID "F2" and shortName "2F"
                            // give shopLevel "2F".
                            for (LocationsBean locationsBean : ResourceTaker.getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.locations)
                            for (LevelsBean levelsBean : levelsBeanArray) {
                                if (!tenantsBean.l.isEmpty() && tenantsBean.l.get(0).lID != null
                                        && tenantsBean.l.get(0).lID.equals(locationsBean.oID) && levelsBean.oID.equals(locationsBean.lID)) {
                                    diningShopDetailsObject.shopLevel = levelsBean.shortName;
                                }
                            }

                            if (occasionListsBeanArray != null) {
                                if (occasionListsBeanArray.size() > 0) {
                                    for (OccasionListsBean tmpOccasion: occasionListsBeanArray){
                                        // Lists with oID ShopCoupons or Promotions feed the same
                                        // id list, so a coupon found below may come from either.
                                        if(tmpOccasion.oID.equals("ShopCoupons") || tmpOccasion.oID.equals("Promotions")) {
                                            shopCouponsOcIDArray.addAll(tmpOccasion.ocID);
                                        }
                                    }
                                }
                            }

                            // Only r entries of type sf become shop images. An entry with an lID
                            // sets that language's image id outright, while one without an lID
                            // fills only languages still empty. A language-specific image
                            // therefore always wins: a neutral entry seen first is overwritten
                            // later, and a neutral entry seen after it is ignored.
                            for (RBean rBean : tenantsBean.r) {
                                if (rBean != null) {
                                    if (rBean.lID != null) {
                                        if (rBean.lID.equals("6") && rBean.type.equals("sf")) {
                                            tCh_imageID = rBean.mID;
                                        }
                                        if (rBean.lID.equals("5") && rBean.type.equals("sf")) {
                                            sCh_imageID = rBean.mID;
                                        }
                                        if (rBean.lID.equals("1") && rBean.type.equals("sf")) {
                                            en_imageID = rBean.mID;
                                        }
                                    } else {
                                        if (rBean.type.equals("sf")) {
                                            if(tCh_imageID.equals("")){
                                                tCh_imageID = rBean.mID;
                                            }
                                            if(sCh_imageID.equals("")){
                                                sCh_imageID = rBean.mID;
                                            }
                                            if(en_imageID.equals("")){
                                                en_imageID = rBean.mID;
                                            }
                                        }
                                    }
                                }
                                // Entries of type menu01 through menu10 add their media id to the
                                // menu list in r order; other types are ignored here.
                                if (rBean.type != null) {
                                    if (rBean.type.equals("menu01") ||
                                            rBean.type.equals("menu02") ||
                                            rBean.type.equals("menu03") ||
                                            rBean.type.equals("menu04") ||
                                            rBean.type.equals("menu05") ||
                                            rBean.type.equals("menu06") ||
                                            rBean.type.equals("menu07") ||
                                            rBean.type.equals("menu08") ||
                                            rBean.type.equals("menu09") ||
                                            rBean.type.equals("menu10")) {
                                        menu_imageID_Array.add(rBean.mID);
                                    }
                                }
                            }

                            // Each language's image URL comes from an sf-typed media entry whose
                            // oID equals that language's image id. Menu URLs need only a matching
                            // oID, with no type check.
                            if (mediaBeansArrayList != null) {
                                for (MediaBean mediaBean : mediaBeansArrayList) {
                                    if (mediaBean != null) {
                                        if (mediaBean.oID != null && mediaBean.type != null) {
                                            if (mediaBean.oID.equals(tCh_imageID) && mediaBean.type.equals("sf")) {
                                                diningShopDetailsObject.tCh_imgUrl = mediaBean.url;
                                            }
                                            if (mediaBean.oID.equals(sCh_imageID) && mediaBean.type.equals("sf")) {
                                                diningShopDetailsObject.sCh_imgUrl = mediaBean.url;
                                            }
                                            if (mediaBean.oID.equals(en_imageID) && mediaBean.type.equals("sf")) {
                                                diningShopDetailsObject.en_imgUrl = mediaBean.url;
                                            }

                                            // Menu URLs are appended in media-list order, not menu
                                            // order, once per matching id. Example: menu ids [m2,
                                            // m1] with media listed m1 then m2 give [url of m1,
                                            // url of m2].
                                            for (String menu_imageID : menu_imageID_Array){
                                                if(mediaBean.oID.equals(menu_imageID)){
                                                    diningShopDetailsObject.menu_imageUrl_array.add(mediaBean.url);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            //find coupon id
                            if (shopCouponsOcIDArray.size() > 0 && occasionsBeanArray.size() > 0) {
                                // An occasion counts as this shop's coupon when its oID is in the
                                // collected list and one of its dL entries has d equal to shopOID.
                                // If several match, the last one in occasions order sets
                                // eCouponID.
                                for (OccasionsBean occasionBean : occasionsBeanArray) {
                                    for (String oID: shopCouponsOcIDArray) {
                                        if (occasionBean.oID != null && occasionBean.oID.equals(oID)) {
                                            for (DLBean dlBean : occasionBean.dL) {
                                                if (dlBean.d != null && dlBean.d.equals(shopOID)) {
                                                    diningShopDetailsObject.eCouponID = occasionBean.oID;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Returning here stops at the first tenant with a matching oID, so any
                            // later tenant with the same oID is ignored.
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread after the background step. With no delegate set on the
            // ResourceTaker-held instance nothing is reported, though diningShopDetailsObject may
            // already have been set.
            if (ResourceTaker.getInstance().diningShopDetailTaker.delegate != null) {
                if (result) {
                    ResourceTaker.getInstance().diningShopDetailTaker.delegate.processFinish("DiningShopDetailTaker", "SUCCESS");
                } else {
                    ResourceTaker.getInstance().diningShopDetailTaker.delegate.processFinish("DiningShopDetailTaker", "NORECORD");
                }
            }
        }

    }
}
