/*
 * Builds a sorted list of coupon occasions from the map data held by ResourceTaker. getData starts
 * an AsyncTask whose doInBackground gathers occasion ids from the ShopCoupons and MallCoupons
 * occasion lists and selects those occasions. It keeps the occasions for which
 * IGCUtility.checkDataExpire returns true and fills a PromotionMainDiscountObject for each, with
 * topic, details and small and large image urls per language slot. Each object is appended to the
 * shared list, which is then sorted with DiscountFilterComparator. onPostExecute reports SUCCESS
 * or NORECORD to the delegate of ResourceTaker's promotionMainDiscountTaker; the list is filled on
 * the background thread, so read getResult after that callback.
 */
package igc.me.com.igc.taker;

import android.os.AsyncTask;

import igc.me.com.igc.bean.ABUZZMAPDAATA.DIBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.DNBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.OccasionListsBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.OccasionsBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.RBean;
import igc.me.com.igc.bean.PromotionMainDiscountObject;
import igc.me.com.igc.bean.ResourceSet.MediaBean;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.IGCUtility;
import igc.me.com.igc.util.LocalDataProcessInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class PromotionMainDiscountTaker {
    /**
     * Created once in the constructor and never cleared in this file, so each getData call appends
     * to whatever earlier calls left; getResult returns this same list.
     */
    public ArrayList<PromotionMainDiscountObject> promotionMainDiscountObjectsArray;
    /**
     * onPostExecute reads the delegate from ResourceTaker's promotionMainDiscountTaker, so setting
     * it here has effect only when this is that instance.
     */
    public LocalDataProcessInterface delegate = null;

    public PromotionMainDiscountTaker(){
        promotionMainDiscountObjectsArray = new ArrayList<PromotionMainDiscountObject>();
    }

    /**
     * Each call runs a new task that writes into the same list as any earlier or still-running
     * task.
     */
    public void getData(){
        getLocalData task = new getLocalData();
        task.execute();
    }

    public ArrayList<PromotionMainDiscountObject> getResult(){
        return promotionMainDiscountObjectsArray;
    }

    private class getLocalData extends AsyncTask<Void, Void, Boolean>{

        @Override
        protected Boolean doInBackground(Void... params) {
            ArrayList<String> allOcIDArray = new ArrayList<>();
            ArrayList<String> shopCouponsOcIDArray = new ArrayList<>();
            ArrayList<String> mallCouponsOcIDArray = new ArrayList<>();
            ArrayList<OccasionsBean> discountOccasionsArray = new ArrayList<OccasionsBean>();
            boolean foundPromotionMainDiscountRecord = false;
            ArrayList<OccasionListsBean> occasionListsBeanArrayList = ResourceTaker.getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.occasionLists;
            ArrayList<OccasionsBean> occasionsBeanArrayList = ResourceTaker.getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.occasions;
            ArrayList<MediaBean> mediaBeansArrayList = ResourceTaker.getInstance().resourceSetJsonTaker.getResult().ABUZZRESDATA.media;
            for(OccasionListsBean tmpOccasion : occasionListsBeanArrayList){
                // If several lists carry the same oID, the later list replaces the ids of the
                // earlier one rather than adding to them.
                if(tmpOccasion.oID.equals("ShopCoupons")){
                    shopCouponsOcIDArray = tmpOccasion.ocID;
                    continue;
                }
                if(tmpOccasion.oID.equals("MallCoupons")){
                    mallCouponsOcIDArray = tmpOccasion.ocID;
                }
            }
            // ShopCoupons ids go first, and an id present in both lists is kept twice.
            allOcIDArray.addAll(shopCouponsOcIDArray);
            allOcIDArray.addAll(mallCouponsOcIDArray);
            if(allOcIDArray.size() > 0){
                // Matches follow the order of the occasions list, not the id lists, and an
                // occasion is added once for each equal id in allOcIDArray, so a duplicated id
                // gives a duplicated entry.
                for(OccasionsBean occasionBean : occasionsBeanArrayList){
                    for(String discountOcID : allOcIDArray){
                        if(occasionBean.oID != null) {
                            if (occasionBean.oID.equals(discountOcID)) {
                                discountOccasionsArray.add(occasionBean);
                            }
                        }
                    }
                }
                if(discountOccasionsArray.size() > 0){
                    for(OccasionsBean discountOccasionsBean : discountOccasionsArray){
                        // Only occasions for which checkDataExpire returns true for sSD, eSD, sD
                        // and eD produce an object; the others are skipped without changing the
                        // found flag.
                        if(IGCUtility.checkDataExpire(discountOccasionsBean.sSD, discountOccasionsBean.eSD, discountOccasionsBean.sD, discountOccasionsBean.eD)){
                            String en_bg_imageID = "";
                            String en_sm_imageID = "";
                            String tCh_bg_imageID = "";
                            String sCh_bg_imageID = "";
                            String tCh_sm_imageID = "";
                            String sCh_sm_imageID = "";
                            PromotionMainDiscountObject promotionMainDiscountObject = new PromotionMainDiscountObject();
                            // DiscountFilterComparator sorts on strDate (from ext.uDT) and ssDate
                            // (from sSD); strDate is not set here when ext is null.
                            promotionMainDiscountObject.id = discountOccasionsBean.oID;
                            if(discountOccasionsBean.ext != null){
                                promotionMainDiscountObject.strDate = discountOccasionsBean.ext.uDT;
                            }

                            promotionMainDiscountObject.ssDate = discountOccasionsBean.sSD;
                            // lID "6", "5" and "1" fill the tCh, sCh and en fields, and the last
                            // entry for each lID wins.
                            for(DNBean displayNames : discountOccasionsBean.dN){
                                if(displayNames.lID == null) continue;
                                if(displayNames.lID.equals("6")){
                                    promotionMainDiscountObject.tCh_topic = displayNames.n;
                                }
                                if(displayNames.lID.equals("5")){
                                    promotionMainDiscountObject.sCh_topic = displayNames.n;
                                }
                                if(displayNames.lID.equals("1")){
                                    promotionMainDiscountObject.en_topic = displayNames.n;
                                }
                            }

                            for(DIBean tmpdescriptions : discountOccasionsBean.dI){
                                if(tmpdescriptions.lID != null) {
                                    if (tmpdescriptions.lID.equals("6")) {
                                        promotionMainDiscountObject.tCh_details = tmpdescriptions.n;
                                    }
                                    if (tmpdescriptions.lID.equals("5")) {
                                        promotionMainDiscountObject.sCh_details = tmpdescriptions.n;
                                    }
                                    if (tmpdescriptions.lID.equals("1")) {
                                        promotionMainDiscountObject.en_details = tmpdescriptions.n;
                                    }
                                }
                            }

                            // Only the ecSm and ecLg types are read here, and small and large ids
                            // are kept apart with no fallback from one size to the other. An entry
                            // with an lID always sets its language's slot, while an entry without
                            // one fills only slots still "", so the language entry wins in either
                            // order.
                            for(RBean tmpRBean : discountOccasionsBean.r){
                                if(tmpRBean != null) {
                                    if (tmpRBean.lID != null) {
                                        if (tmpRBean.lID.equals("6")) {
                                            if (tmpRBean.type.equals("ecSm")) {
                                                tCh_sm_imageID = tmpRBean.mID;
                                            }
                                            if (tmpRBean.type.equals("ecLg")) {
                                                tCh_bg_imageID = tmpRBean.mID;
                                            }
                                        }
                                        if (tmpRBean.lID.equals("5")) {
                                            if (tmpRBean.type.equals("ecSm")) {
                                                sCh_sm_imageID = tmpRBean.mID;
                                            }
                                            if (tmpRBean.type.equals("ecLg")) {
                                                sCh_bg_imageID = tmpRBean.mID;
                                            }
                                        }
                                        if (tmpRBean.lID.equals("1")) {
                                            if (tmpRBean.type.equals("ecSm")) {
                                                en_sm_imageID = tmpRBean.mID;
                                            }
                                            if (tmpRBean.type.equals("ecLg")) {
                                                en_bg_imageID = tmpRBean.mID;
                                            }
                                        }
                                    } else {
                                        if (tmpRBean.type.equals("ecSm")) {
                                            if (en_sm_imageID.equals("")) {
                                                en_sm_imageID = tmpRBean.mID;
                                            }
                                            if (tCh_sm_imageID.equals("")) {
                                                tCh_sm_imageID = tmpRBean.mID;
                                            }
                                            if (sCh_sm_imageID.equals("")) {
                                                sCh_sm_imageID = tmpRBean.mID;
                                            }
                                        }
                                        if (tmpRBean.type.equals("ecLg")) {
                                            if (en_bg_imageID.equals("")) {
                                                en_bg_imageID = tmpRBean.mID;
                                            }
                                            if (tCh_bg_imageID.equals("")) {
                                                tCh_bg_imageID = tmpRBean.mID;
                                            }
                                            if (sCh_bg_imageID.equals("")) {
                                                sCh_bg_imageID = tmpRBean.mID;
                                            }
                                        }
                                    }
                                }
                            }

                            // Each id must match a media entry of its own type: a small id matches
                            // only an ecSm entry and a large id only an ecLg entry. A url with no
                            // match stays unset, and a later matching entry overwrites an earlier
                            // one.
                            for(MediaBean tmpMedia : mediaBeansArrayList){
                                if(tmpMedia != null && tmpMedia.oID != null && tmpMedia.type != null) {
                                    if (tCh_sm_imageID != null && tmpMedia.oID.equals(tCh_sm_imageID) && tmpMedia.type.equals("ecSm")) {
                                        promotionMainDiscountObject.tCh_sm_imgUrl = tmpMedia.url;
                                    }

                                    if (tCh_bg_imageID != null && tmpMedia.oID.equals(tCh_bg_imageID) && tmpMedia.type.equals("ecLg")) {
                                        promotionMainDiscountObject.tCh_bg_imgUrl = tmpMedia.url;
                                    }

                                    if (sCh_sm_imageID != null && tmpMedia.oID.equals(sCh_sm_imageID) && tmpMedia.type.equals("ecSm")) {
                                        promotionMainDiscountObject.sCh_sm_imgUrl = tmpMedia.url;
                                    }

                                    if (sCh_bg_imageID != null && tmpMedia.oID.equals(sCh_bg_imageID) && tmpMedia.type.equals("ecLg")) {
                                        promotionMainDiscountObject.sCh_bg_imgUrl = tmpMedia.url;
                                    }

                                    if (en_sm_imageID != null && tmpMedia.oID.equals(en_sm_imageID) && tmpMedia.type.equals("ecSm")) {
                                        promotionMainDiscountObject.en_sm_imgUrl = tmpMedia.url;
                                    }

                                    if (en_bg_imageID != null && tmpMedia.oID.equals(en_bg_imageID) && tmpMedia.type.equals("ecLg")) {
                                        promotionMainDiscountObject.en_bg_imgUrl = tmpMedia.url;
                                    }
                                }
                            }

                            // The object is appended only after all six urls have been looked up.
                            promotionMainDiscountObjectsArray.add(promotionMainDiscountObject);
                        }
                    }

                    // Sorts the whole list, including objects added by earlier calls, with the
                    // newest first according to DiscountFilterComparator.
                    Collections.sort(promotionMainDiscountObjectsArray, new DiscountFilterComparator());
                    // Set whenever any occasion matched a coupon id, even if checkDataExpire
                    // rejected every one, so SUCCESS can arrive with no new entries.
                    foundPromotionMainDiscountRecord = true;
                }
            }
            // Stays false when there are no coupon ids or no matching occasions, which produces
            // NORECORD.
            return foundPromotionMainDiscountRecord;
        }

        @Override
        protected void onPostExecute(Boolean foundPromotionMainDiscountRecord) {
            // Reports through ResourceTaker's instance, which is not necessarily the one that
            // started this task.
            if(ResourceTaker.getInstance().promotionMainDiscountTaker.delegate != null){
                if(foundPromotionMainDiscountRecord){
                    ResourceTaker.getInstance().promotionMainDiscountTaker.delegate.processFinish("PromotionMainDiscountTaker", "SUCCESS");
                }else{
                    ResourceTaker.getInstance().promotionMainDiscountTaker.delegate.processFinish("PromotionMainDiscountTaker", "NORECORD");
                }
            }

        }
    }

    // Newest update date first; on equal update dates, newest start date first.
    public class DiscountFilterComparator implements Comparator<PromotionMainDiscountObject> {
        @Override
        public int compare(PromotionMainDiscountObject o1, PromotionMainDiscountObject o2) {
            // Zero keeps the pair in equal order; it is returned when a needed date fails to parse
            // or when both dates of the pair are equal.
            int newDate = 0;
            int newDate2;
            Date o1_date = null;
            Date o2_date = null;
            // Dates must fit this pattern; a parse failure is caught, leaves a date null and makes
            // the pair compare as equal.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm");
            // strDate decides first, and ssDate is used only when the two strDate strings are
            // equal, so differing strDates that fail to parse return 0 without looking at ssDate.
            if(!o1.strDate.equals(o2.strDate)){
                try{
                    o1_date = sdf.parse(o1.strDate);
                    o2_date = sdf.parse(o2.strDate);
                }catch(Exception e){

                }
                if(o1_date != null && o2_date != null){
                    // The arguments are reversed to get descending order: if o1's date is later,
                    // o2.compareTo(o1) is negative and o1 sorts first.
                    newDate = o2_date.compareTo(o1_date);
                }
            }else{
                try{
                    o1_date = sdf.parse(o1.ssDate);
                    o2_date = sdf.parse(o2.ssDate);
                }catch(Exception e){

                }
                // Equal ssDate strings, or either ssDate failing to parse, leave the result at 0;
                // otherwise the later start date sorts first, reversed as above.
                if(!o1.ssDate.equals(o2.ssDate) && o1_date != null && o2_date != null){
                    newDate2 = o2_date.compareTo(o1_date);
                    newDate = newDate2;
                }
            }
            return newDate;
        }
    }
}
