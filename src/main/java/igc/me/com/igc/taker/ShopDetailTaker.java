/*
 * Builds a ShopDetailsObject for one tenant on a background thread, using only the map and
 * resource data already loaded into the ResourceTaker singleton. getData stores the requested oID
 * and starts the task. doInBackground finds the matching tenant and fills in contact details,
 * names, location, image URLs, category, level and a coupon ID by cross-referencing the other
 * arrays. onPostExecute reports "SUCCESS" or "NORECORD" through the delegate of ResourceTaker's
 * shopDetailTaker, so listeners must be registered on that instance. getResult is only meaningful
 * after that callback, because the object is written from the worker thread.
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
import igc.me.com.igc.bean.ResourceSet.MediaBean;
import igc.me.com.igc.bean.ShopDetailsObject;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.IGCUtility;
import igc.me.com.igc.util.LocalDataProcessInterface;

import java.util.ArrayList;

public class ShopDetailTaker {

    /**
     * Replaced with a new object only when a tenant matches; when nothing matches, the previous
     * result, or null, is left in place.
     */
    ShopDetailsObject shopDetailsObject;
    public LocalDataProcessInterface delegate = null ;
    /**
     * oID of the tenant to look up; getData sets it before the task starts, and the worker thread
     * reads it.
     */
    String shopOID;

    /**
     * Returns at once; the outcome arrives later through processFinish, called from onPostExecute
     * on the UI thread.
     */
    public void getData(String _x) {
        shopOID = _x;
        getLocalData getLD = new getLocalData();
        getLD.execute();
    }

    /**
     * Null until some lookup has matched a tenant.
     */
    public ShopDetailsObject getResult() {
        return shopDetailsObject;
    }

    /**
     * Runs the tenant scan off the UI thread and returns whether a tenant with shopOID was found.
     */
    private class getLocalData extends
            AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {

            // Collects occasion IDs from the qualifying occasion lists; it is only filled once the
            // matching tenant is reached.
            ArrayList<String> shopCouponsOcIDArray = new ArrayList<>();

            // Every array is read straight from the results ResourceTaker's takers already hold,
            // so those takers must have finished loading first, since each getResult() is
            // dereferenced without a check.
            ArrayList<TenantsBean> tenantsBeanArray = ResourceTaker
                    .getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.tenants;

            ArrayList<OccasionListsBean> occasionListsBeanArray = ResourceTaker
                    .getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.occasionLists;

            ArrayList<OccasionsBean> occasionsBeanArray = ResourceTaker
                    .getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.occasions;

            // Media comes from resourceSetJsonTaker, while every other array comes from
            // quasalixJsonTaker.
            ArrayList<MediaBean> mediaBeansArrayList = ResourceTaker
                    .getInstance().resourceSetJsonTaker.getResult().ABUZZRESDATA.media;

            ArrayList<CategoriesBean> categoriesBeansArray = ResourceTaker
                    .getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.categories;

            ArrayList<LevelsBean> levelsBeanArray = ResourceTaker
                    .getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.levels;

            // A null or empty tenant list falls through to return false, which onPostExecute
            // reports as NORECORD.
            if (tenantsBeanArray != null) {
                if (tenantsBeanArray.size() > 0) {

                    for (TenantsBean tmpTenant : tenantsBeanArray) {

                        // The first tenant whose oID equals shopOID wins; the block ends with
                        // return true, so later tenants with the same oID are never read.
                        if (tmpTenant.oID.equals(shopOID)) {

                            // These start empty so the untagged-image branch below can tell
                            // whether a slot has already been filled.
                            String en_imageID = "";
                            String sCh_imageID = "";
                            String tCh_imageID = "";

                            shopDetailsObject = new ShopDetailsObject();

                            shopDetailsObject.id = tmpTenant.id;
                            shopDetailsObject.oID = tmpTenant.oID;

                            // [shop detail] shopNum, shopTel, shopLink, openHour
                            shopDetailsObject.shopNum = igc.me.com.igc.util.IGCUtility.unescaper(tmpTenant.ext.sN);
                            shopDetailsObject.shopTel = tmpTenant.ext.sPh;
                            shopDetailsObject.shopLink = tmpTenant.ext.sWeb;

                            // Opening hours go through the same unescaper as shopNum, while
                            // shopTel and shopLink are copied as they are.
                            shopDetailsObject.en_openHour = igc.me.com.igc.util.IGCUtility.unescaper(tmpTenant.ext.uOpenHrs_1);
                            shopDetailsObject.sCh_openHour = igc.me.com.igc.util.IGCUtility.unescaper(tmpTenant.ext.uOpenHrs_5);
                            shopDetailsObject.tCh_openHour = igc.me.com.igc.util.IGCUtility.unescaper(tmpTenant.ext.uOpenHrs_6);

                            // Get Name
                            for (DNBean tmpDNB : tmpTenant.dN) {
                                // Entries with a null lID are skipped; if two names share an lID,
                                // the later one overwrites the earlier one.
                                if (tmpDNB.lID != null) {
                                    if (tmpDNB.lID.equals("6")) {
                                        shopDetailsObject.tCh_shopName = tmpDNB.n;
                                    }

                                    if (tmpDNB.lID.equals("5")) {
                                        shopDetailsObject.sCh_shopName = tmpDNB.n;
                                    }

                                    if (tmpDNB.lID.equals("1")) {
                                        shopDetailsObject.en_shopName = tmpDNB.n;
                                    }
                                }
                            }// [end]Get Name

                            // Get LocationID
                            for (lBean tmplBean : tmpTenant.l) {
                                // The last non-null lID in the list is kept, so a tenant with
                                // several locations ends up with the final one.
                                if (tmplBean.lID != null) {
                                    shopDetailsObject.lID = tmplBean.lID;
                                }
                            }// [end]Get LocationID

                            // Get Image
                            for (RBean tmpRBean : tmpTenant.r) {
                                // Only resources of type "sf" count. A tagged resource always
                                // overwrites its own slot, while an untagged one fills only the
                                // slots that are still empty.
                                if (tmpRBean != null) {

                                    if (tmpRBean.lID != null) {
                                        if (tmpRBean.lID.equals("6")) {
                                            if (tmpRBean.type.equals("sf")) {
                                                tCh_imageID = tmpRBean.mID;
                                            }
                                        }
                                        if (tmpRBean.lID.equals("5")) {
                                            if (tmpRBean.type.equals("sf")) {
                                                sCh_imageID = tmpRBean.mID;
                                            }
                                        }
                                        if (tmpRBean.lID.equals("1")) {
                                            if (tmpRBean.type.equals("sf")) {
                                                en_imageID = tmpRBean.mID;
                                            }
                                        }
                                    } else {

                                        // Example: r holds an untagged sf with mID "A", then an sf
                                        // tagged "1" with mID "B". After "A", all three IDs are
                                        // "A"; "B" then overwrites en_imageID only. In the reverse
                                        // order, en_imageID stays "B".
                                        if (tmpRBean.type.equals("sf")) {
                                            if (tCh_imageID.equals("")) {
                                                tCh_imageID = tmpRBean.mID;
                                            }

                                            if (sCh_imageID.equals("")) {
                                                sCh_imageID = tmpRBean.mID;
                                            }

                                            if (en_imageID.equals("")) {
                                                en_imageID = tmpRBean.mID;
                                            }
                                        }
                                    }
                                }
                            }

                            // Each image ID is resolved to a URL by matching a media entry's oID
                            // with type "sf"; if several entries share an oID, the last one's url
                            // is kept.
                            for (MediaBean mutableMediaBean : mediaBeansArrayList) {
                                if (mutableMediaBean != null) {
                                    if (mutableMediaBean.oID != null && mutableMediaBean.type != null) {

                                        if (mutableMediaBean.oID.equals(tCh_imageID)) {
                                            if (mutableMediaBean.type.equals("sf")) {
                                                shopDetailsObject.tCh_imgUrl = mutableMediaBean.url;
                                            }
                                        }

                                        if (mutableMediaBean.oID.equals(sCh_imageID)) {
                                            if (mutableMediaBean.type.equals("sf")) {
                                                shopDetailsObject.sCh_imgUrl = mutableMediaBean.url;
                                            }
                                        }

                                        if (mutableMediaBean.oID.equals(en_imageID)) {
                                            if (mutableMediaBean.type.equals("sf")) {
                                                shopDetailsObject.en_imgUrl = mutableMediaBean.url;
                                            }
                                        }

                                    }
                                }
                            }// [end]Get Image

                            // Get Cat
                            for (CategoriesBean tmpCB : categoriesBeansArray) {

                                // When pCatID is null no category is applied. The names of the
                                // category whose id matches go into the shop type fields, with lID
                                // "6", "5" and "1" going to tCh, sCh and en.
                                if (tmpTenant.ext.pCatID != null) {
                                    if (tmpTenant.ext.pCatID.equals(tmpCB.id)) {

                                        for (DNBean catDNBean : tmpCB.dN) {

                                            // Putting the constant first keeps a null lID from
                                            // throwing here.
                                            if ("6".equals(catDNBean.lID)) {
                                                shopDetailsObject.tCh_shopType = catDNBean.n;
                                            }

                                            if ("5".equals(catDNBean.lID)) {
                                                shopDetailsObject.sCh_shopType = catDNBean.n;
                                            }

                                            if ("1".equals(catDNBean.lID)) {
                                                shopDetailsObject.en_shopType = catDNBean.n;
                                            }
                                        }
                                    }
                                }
                            }// [end]Get Cat

                            // Get LvlID
                            for (LocationsBean tmpLoc : ResourceTaker.getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.locations)
                            for (LevelsBean tmplB : levelsBeanArray) {
                                // Every location and level pair is tested. The level is set when
                                // the tenant's first location lID equals the location's oID and
                                // the level's oID equals that location's lID; the last matching
                                // pair wins. The first entry is used here, but
                                // shopDetailsObject.lID above took the last one.
                                if (!tmpTenant.l.isEmpty() && tmpTenant.l.get(0).lID != null
                                        && tmpTenant.l.get(0).lID.equals(tmpLoc.oID) && tmplB.oID.equals(tmpLoc.lID)) {
                                    shopDetailsObject.shopLevel = tmplB.shortName;
                                }
                            }// [end]Get LvlID

                            // Work out Coupon
                            if (occasionListsBeanArray != null) {
                                if (occasionListsBeanArray.size() > 0) {
                                    for (OccasionListsBean tmpOLBean : occasionListsBeanArray) {
                                        // Only lists with oID "ShopCoupons" or "Promotions"
                                        // contribute, and their ocID entries are merged,
                                        // duplicates included.
                                        if (tmpOLBean.oID.equals("ShopCoupons") || tmpOLBean.oID.equals("Promotions")) {
                                            shopCouponsOcIDArray.addAll(tmpOLBean.ocID);
                                        }
                                    }
                                }//[end]if (occasionListsBeanArray.size() > 0)
                            }//[end]if (occasionListsBeanArray != null)

                            // The coupon is an occasion whose oID is in the collected list and
                            // whose dL has an entry with d equal to shopOID. The last match is
                            // kept in eCouponID; if none matches, eCouponID is left unset.
                            if (shopCouponsOcIDArray.size() > 0) {
                                if (occasionsBeanArray.size() > 0) {
                                    for (OccasionsBean occasionsBean : occasionsBeanArray) {
                                        for (String couponOID : shopCouponsOcIDArray) {
                                            if (occasionsBean.oID != null) {
                                                if (occasionsBean.oID.equals(couponOID)) {
                                                    for (DLBean tmpDLBean : occasionsBean.dL) {
                                                        if (tmpDLBean.d != null) {
                                                            if (tmpDLBean.d.equals(shopOID)) {
                                                                shopDetailsObject.eCouponID = occasionsBean.oID;
                                                            }
                                                        }
                                                    }


                                                }
                                            }
                                        }//[End]for (String couponOID : shopCouponsOcIDArray)
                                    }
                                }
                            }// [end]Work out Coupon



                            // Returning here ends the tenant scan after the first match.
                            return true;
                        }
                    }
                }//[end]if (tenantsBeanArray.size() > 0)
            }//[end]if (tenantsBeanArray != null)

            // Reached when no tenant matched or the tenant list was null or empty.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean yOrn) {
            // With no delegate registered, the result is dropped. The delegate is read from
            // ResourceTaker's shopDetailTaker instance, not from the enclosing instance.
            if (ResourceTaker.getInstance().shopDetailTaker.delegate != null) {
                if (yOrn) {
                    ResourceTaker.getInstance().shopDetailTaker.delegate.processFinish("ShopDetailTaker", "SUCCESS");
                } else {
                    ResourceTaker.getInstance().shopDetailTaker.delegate.processFinish("ShopDetailTaker", "NORECORD");
                }
            }
        }

    }
}
