/*
 * Builds a sorted list of promotion objects on a background thread from two feeds held by the
 * ResourceTaker singleton: the occasion data from quasalixJsonTaker and the media list from
 * resourceSetJsonTaker. Both feeds must already be fetched and parsed before getData is called.
 * The worker task selects the occasions named by the "Promotions" occasion list, keeps those that
 * pass IGCUtility.checkDataExpire, copies per-language topics, details and image URLs into
 * PromotionMainPromoObject instances, and sorts them with PromoFilterComparator. When it finishes,
 * the delegate of the singleton's promotionMainPromoTaker receives "SUCCESS" or "NORECORD", after
 * which getResult returns the filled list.
 */
package igc.me.com.igc.taker;

import android.os.AsyncTask;

import igc.me.com.igc.bean.ABUZZMAPDAATA.DIBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.DNBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.OccasionListsBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.OccasionsBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.RBean;
import igc.me.com.igc.bean.PromotionMainPromoObject;
import igc.me.com.igc.bean.ResourceSet.MediaBean;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.IGCUtility;
import igc.me.com.igc.util.LocalDataProcessInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class PromotionMainPromoTaker {

    /**
     * Receives processFinish when the task ends; onPostExecute reads it through
     * ResourceTaker.getInstance().promotionMainPromoTaker, so only the instance held by the
     * singleton is notified, and null means no callback.
     */
    public LocalDataProcessInterface delegate = null;
    /**
     * Appended to from the background task and returned as-is by getResult, so read it only after
     * the delegate has been told the work finished.
     */
    public ArrayList<PromotionMainPromoObject> promotionMainPromoObjectsArray = new ArrayList<>();

    // builds the promotion list from the loaded data in the background
    public void  getData() {
        // Returns at once; AsyncTask runs doInBackground off the main thread and then
        // onPostExecute back on the main thread.
        new getLocalData().execute();
    }

    public ArrayList<PromotionMainPromoObject> getResult() {
        return promotionMainPromoObjectsArray;
    }

    /**
     * Orders newest first: a later strDate sorts ahead, and when the strDate strings are equal a
     * later ssDate sorts ahead; both are parsed with the pattern yyyy-MM-dd-HH:mm.
     */
    public class PromoFilterComparator implements Comparator<PromotionMainPromoObject> {

        public int compare(PromotionMainPromoObject o1, PromotionMainPromoObject o2){

            int result = 0;
            Date o1_date = null;
            Date o2_date = null;
            // A new formatter is made on every call because SimpleDateFormat keeps mutable state
            // while parsing.
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd-HH:mm");

            if(!o1.strDate.equals(o2.strDate)){
                try {
                    o1_date = sdf.parse(o1.strDate);
                    o2_date = sdf.parse(o2.strDate);
                }catch(Exception e){

                }

                // If either string fails to parse, one date stays null and the pair compares as
                // equal (0).
                if(o1_date != null && o2_date != null){
                    // The reversed compareTo gives descending order: when o1 is later,
                    // o2_date.compareTo(o1_date) is negative, so o1 is placed first.
                    result = o2_date.compareTo(o1_date);
                }
            }else{

                try{
                    // Parsing happens before the equality check below; when the ssDate strings
                    // match, the parsed values go unused and the result stays 0.
                    o1_date = sdf.parse(o1.ssDate);
                    o2_date = sdf.parse(o2.ssDate);
                }catch(Exception e){

                }


                if(!o1.ssDate.equals(o2.ssDate)){
                    if(o1_date != null && o2_date != null){
                        result = o2_date.compareTo(o1_date);
                    }
                }

            }

            return result;
        }
    }


    private class getLocalData extends AsyncTask<Void, Void, Boolean> {

        /**
         * Returns false when no "Promotions" list exists or none of its IDs match an occasion. If
         * matches exist but checkDataExpire rejects every one, it still returns true and adds
         * nothing, so the delegate gets "SUCCESS" with no new entries.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result = false;
            ArrayList<String> allOcIDArray = new ArrayList<>();
            ArrayList<String> ocID = new ArrayList<>();
            ArrayList<OccasionsBean> promoOccasionsArray = new ArrayList<>();


            // Each getResult call assumes its feed has already been parsed; these locals refer to
            // the feeds' own lists rather than copies.
            ArrayList<OccasionListsBean> occasionListsBeanArrayList = ResourceTaker.getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.occasionLists;
            ArrayList<OccasionsBean> occasionsBeanArrayList = ResourceTaker.getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.occasions;
            ArrayList<MediaBean> mediaBeansArrayList = ResourceTaker.getInstance().resourceSetJsonTaker.getResult().ABUZZRESDATA.media;



            //get promo occasionLists
            for(OccasionListsBean tmpOccasion:occasionListsBeanArrayList){
                // If more than one occasion list has the same oID, the last one in feed order
                // wins.
                if(tmpOccasion.oID.equals("Promotions")){
                    allOcIDArray = tmpOccasion.ocID;
                }else if(tmpOccasion.oID.equals("PromotionsShowAsPopup")){
                    ocID = tmpOccasion.ocID;
                }
            }

            if(allOcIDArray.size()>0){
                //add a promo bean to promoArray
                for(OccasionsBean allOccasionBean:occasionsBeanArrayList){
                    // Output order follows occasionsBeanArrayList, not the order of IDs in the
                    // list; an ID repeated in ocID adds the same occasion twice.
                    for(String promoOcID:allOcIDArray){
                        if(allOccasionBean.oID.equals(promoOcID)){
                            promoOccasionsArray.add(allOccasionBean);
                        }
                    }
                }
            }else{
                return result;
            }

            if(promoOccasionsArray.size()>0){
                for(OccasionsBean promoOccasionsBean:promoOccasionsArray){
                    // The occasion is kept only when this returns true; a false result drops it.
                    Boolean isExpire = IGCUtility.checkDataExpire(promoOccasionsBean.sSD,promoOccasionsBean.eSD,promoOccasionsBean.sD,promoOccasionsBean.eD);
                    if(isExpire){
                        //add object to mainPromotionPromoObject
                        PromotionMainPromoObject promotionMainPromoObject = new PromotionMainPromoObject();
                        promotionMainPromoObject.id = promoOccasionsBean.oID;
                        // Without ext, strDate is not assigned here and keeps whatever value
                        // PromotionMainPromoObject starts with.
                        if(promoOccasionsBean.ext != null){
                            promotionMainPromoObject.strDate = promoOccasionsBean.ext.uDT;
                        }
                        promotionMainPromoObject.ssDate = promoOccasionsBean.sSD;

                        // Image IDs start empty so that the entries without a language ID below
                        // can tell which slots are still unfilled.
                        String en_sm_imageID = "";
                        String sCh_sm_imageID = "";
                        String tCh_sm_imageID = "";
                        String en_bg_imageID = "";
                        String sCh_bg_imageID = "";
                        String tCh_bg_imageID = "";

                        //Get Language
                        for(DNBean dnBean:promoOccasionsBean.dN){
                            // Entries without a language ID are skipped; for each of "6", "5" and
                            // "1", the last matching entry wins.
                            if(dnBean.lID == null) continue;
                            if(dnBean.lID.equals("6")){
                                promotionMainPromoObject.tCh_topic = dnBean.n;
                            }
                            if(dnBean.lID.equals("5")){
                                promotionMainPromoObject.sCh_topic = dnBean.n;
                            }
                            if(dnBean.lID.equals("1")){
                                promotionMainPromoObject.en_topic = dnBean.n;
                            }
                        }

                        for(DIBean diBean:promoOccasionsBean.dI){
                            // Follows the same rule as the names: a null lID is skipped, and the
                            // last entry for each language ID is kept.
                            if(diBean.lID == null) continue;
                            //Get Language
                            if(diBean.lID.equals("6")){
                                promotionMainPromoObject.tCh_details = diBean.n;
                            }
                            if(diBean.lID.equals("5")){
                                promotionMainPromoObject.sCh_details = diBean.n;
                            }
                            if(diBean.lID.equals("1")){
                                promotionMainPromoObject.en_details = diBean.n;
                            }
                        }


                        for(RBean rBean:promoOccasionsBean.r){

                            if(rBean != null){
                                // An entry with a language ID always overwrites that language's
                                // slot, while one without (the else branch) fills only slots that
                                // are still empty. Example: r = [{lID null, prSm, mID A}, {lID
                                // "1", prSm, mID B}] ends with en_sm_imageID B and both
                                // tCh_sm_imageID and sCh_sm_imageID A; reversing the two entries
                                // gives the same result.
                                if(rBean.lID != null){
                                    if(rBean.lID.equals("6")){
                                        if(rBean.type.equals("prSm")){
                                            tCh_sm_imageID = rBean.mID;
                                        }
                                        if(rBean.type.equals("prLg")){
                                            tCh_bg_imageID = rBean.mID;
                                        }
                                    }
                                    if(rBean.lID.equals("5")){
                                        if(rBean.type.equals("prSm")){
                                            sCh_sm_imageID = rBean.mID;
                                        }
                                        if(rBean.type.equals("prLg")){
                                            sCh_bg_imageID = rBean.mID;
                                        }
                                    }
                                    if(rBean.lID.equals("1")){
                                        if(rBean.type.equals("prSm")){
                                            en_sm_imageID = rBean.mID;
                                        }
                                        if(rBean.type.equals("prLg")){
                                            en_bg_imageID = rBean.mID;
                                        }
                                    }
                                }else{
                                    if(rBean.type.equals("prSm")){
                                        if(en_sm_imageID.equals("")){
                                            en_sm_imageID = rBean.mID;
                                        }
                                        if(tCh_sm_imageID.equals("")){
                                            tCh_sm_imageID = rBean.mID;
                                        }
                                        if(sCh_sm_imageID.equals("")){
                                            sCh_sm_imageID = rBean.mID;
                                        }

                                    }
                                    if(rBean.type.equals("prLg")){
                                        if(en_bg_imageID.equals("")){
                                            en_bg_imageID = rBean.mID;
                                        }
                                        if(tCh_bg_imageID.equals("")){
                                            tCh_bg_imageID = rBean.mID;
                                        }
                                        if(sCh_bg_imageID.equals("")){
                                            sCh_bg_imageID = rBean.mID;
                                        }
                                    }
                                }
                            }
                        }

                        // Each URL comes from a media entry whose oID equals the chosen ID and
                        // whose type matches the size (prSm or prLg); if several match, the last
                        // one wins, and a slot with no match is left unset here.
                        for(MediaBean mediaBean:mediaBeansArrayList){
                            if(mediaBean != null){
                                if(mediaBean.oID != null){
                                    if(mediaBean.type != null){
                                        if(mediaBean.oID.equals(tCh_sm_imageID) && mediaBean.type.equals("prSm")){
                                            promotionMainPromoObject.tCh_sm_imgUrl = mediaBean.url;
                                        }
                                        if(mediaBean.oID.equals(tCh_bg_imageID) && mediaBean.type.equals("prLg")){
                                            promotionMainPromoObject.tCh_bg_imgUrl = mediaBean.url;
                                        }

                                        if(mediaBean.oID.equals(sCh_sm_imageID) && mediaBean.type.equals("prSm")){
                                            promotionMainPromoObject.sCh_sm_imgUrl = mediaBean.url;
                                        }
                                        if(mediaBean.oID.equals(sCh_bg_imageID) && mediaBean.type.equals("prLg")){
                                            promotionMainPromoObject.sCh_bg_imgUrl = mediaBean.url;
                                        }

                                        if(mediaBean.oID.equals(en_sm_imageID) && mediaBean.type.equals("prSm")){
                                            promotionMainPromoObject.en_sm_imgUrl = mediaBean.url;
                                        }
                                        if(mediaBean.oID.equals(en_bg_imageID) && mediaBean.type.equals("prLg")){
                                            promotionMainPromoObject.en_bg_imgUrl = mediaBean.url;
                                        }
                                    }
                                }
                            }
                        }
                        // Only kept occasions are added, each after all six language and size URLs
                        // have been resolved.
                        promotionMainPromoObjectsArray.add(promotionMainPromoObject);
                    }
                }
            }else{
                return result;
            }



            // The list is sorted in place on the background thread, before onPostExecute signals
            // completion.
            Collections.sort(promotionMainPromoObjectsArray, new PromoFilterComparator());
            result = true;
            return result;
        }

        protected void onPostExecute(Boolean result) {

            // A false result from doInBackground is reported as "NORECORD" rather than as a
            // failure.
            if(ResourceTaker.getInstance().promotionMainPromoTaker.delegate != null) {
                if(result){
                    ResourceTaker.getInstance().promotionMainPromoTaker.delegate.processFinish("PromotionMainPromoTaker", "SUCCESS");
                }else{
                    ResourceTaker.getInstance().promotionMainPromoTaker.delegate.processFinish("PromotionMainPromoTaker", "NORECORD");
                }
            }
        }
    }

}
