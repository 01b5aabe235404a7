/*
 * Looks up one occasion by id in the map data held by ResourceTaker and builds a
 * PromotionDetailObject with its topic, details and one large-image url for each of the en, tCh
 * and sCh slots. getData stores the id and starts an AsyncTask. Its doInBackground does the search
 * and image lookup off the main thread, and its onPostExecute reports SUCCESS or NORECORD through
 * the delegate of ResourceTaker's promotionDetailTaker. The object is assigned on the background
 * thread, so read getResult only after that callback. Image ids come from the occasion's r
 * entries, fall back to small ids through checkMissingImg, and are then matched to urls in the
 * resource-set media list.
 */
package igc.me.com.igc.taker;

import android.os.AsyncTask;

import igc.me.com.igc.bean.ABUZZMAPDAATA.DIBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.DNBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.OccasionsBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.RBean;
import igc.me.com.igc.bean.PromotionDetailObject;
import igc.me.com.igc.bean.ResourceSet.MediaBean;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.LocalDataProcessInterface;

import java.util.ArrayList;

public class PromotionDetailTaker {
    /**
     * A new object is built for each matching occasion; the field stays null until a search
     * succeeds, and a search that finds nothing leaves the previous value in place.
     */
    PromotionDetailObject promotionDetailObject;
    /**
     * onPostExecute reads the delegate from ResourceTaker's promotionDetailTaker, not from the
     * instance that ran the task, so setting it here has effect only when this is that same
     * instance.
     */
    public LocalDataProcessInterface delegate = null;
    String promoID;

    /**
     * The id is stored before execute because the background task reads the field; each call
     * starts a new task, and overlapping calls share the promoID and promotionDetailObject fields.
     */
    public void getData(String promoID){
        this.promoID = promoID;
        getLocalData task = new getLocalData();
        task.execute();
    }

    public PromotionDetailObject getResult(){
        return promotionDetailObject;
    }

    private class getLocalData extends AsyncTask<Void, Void, Boolean>{

        @Override
        protected Boolean doInBackground(Void... params) {
            // Both lists come from results that ResourceTaker already holds; this task only reads
            // them and does not load them.
            ArrayList<OccasionsBean> occasionsBeanArray = ResourceTaker.getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.occasions;
            ArrayList<MediaBean> mediaBeansArrayList = ResourceTaker.getInstance().resourceSetJsonTaker.getResult().ABUZZRESDATA.media;
            if(occasionsBeanArray!= null && occasionsBeanArray.size() > 0) {
                for (OccasionsBean occasionsBean : occasionsBeanArray) {
                    // Only the first occasion whose oID equals promoID is used, because the return
                    // true below ends the search.
                    if(occasionsBean.oID != null && occasionsBean.oID.equals(promoID)){
                        // An empty string marks a slot not yet filled; the null-lID branch below
                        // tests for "" to decide whether it may fill a slot.
                        String en_bg_imageID = "";
                        String en_sm_imageID = "";
                        String tCh_bg_imageID = "";
                        String tCh_sm_imageID = "";
                        String sCh_bg_imageID = "";
                        String sCh_sm_imageID = "";
                        promotionDetailObject = new PromotionDetailObject();
                        // lID "6", "5" and "1" select the tCh, sCh and en fields; if several
                        // entries share an lID the last one wins, and other lID values are
                        // ignored.
                        for(DNBean tmpdisplayNames : occasionsBean.dN){
                            if(tmpdisplayNames.lID == null) continue;
                            if(tmpdisplayNames.lID.equals("6")){
                                promotionDetailObject.tCh_topic = tmpdisplayNames.n;
                            }
                            if(tmpdisplayNames.lID.equals("5")){
                                promotionDetailObject.sCh_topic = tmpdisplayNames.n;
                            }
                            if(tmpdisplayNames.lID.equals("1")){
                                promotionDetailObject.en_topic = tmpdisplayNames.n;
                            }
                        }

                        for(DIBean tmpdescriptions : occasionsBean.dI){
                            if(tmpdescriptions.lID !=null) {
                                if (tmpdescriptions.lID.equals("6")) {
                                    promotionDetailObject.tCh_details = tmpdescriptions.n;
                                }
                                if (tmpdescriptions.lID.equals("5")) {
                                    promotionDetailObject.sCh_details = tmpdescriptions.n;
                                }
                                if (tmpdescriptions.lID.equals("1")) {
                                    promotionDetailObject.en_details = tmpdescriptions.n;
                                }
                            }
                        }

                        // An entry with an lID always sets the slot for its own language, while an
                        // entry without an lID fills only slots that are still empty, so the
                        // language entry wins in either order. For example, r = [{null, prLg, A},
                        // {"1", prLg, B}] gives en_bg B while tCh_bg and sCh_bg stay A.
                        for(RBean tmpRBean : occasionsBean.r){
                            if(tmpRBean != null) {
                                if (tmpRBean.lID != null) {
                                    if (tmpRBean.lID.equals("6")) {
                                        if (tmpRBean.type.equals("prLg") || tmpRBean.type.equals("ecLg")) {
                                            tCh_bg_imageID = tmpRBean.mID;
                                        }
                                        if (tmpRBean.type.equals("prSm") || tmpRBean.type.equals("ecSm")) {
                                            tCh_sm_imageID = tmpRBean.mID;
                                        }
                                    }
                                    if (tmpRBean.lID.equals("5")) {
                                        if (tmpRBean.type.equals("prLg") || tmpRBean.type.equals("ecLg")) {
                                            sCh_bg_imageID = tmpRBean.mID;
                                        }
                                        if (tmpRBean.type.equals("prSm") || tmpRBean.type.equals("ecSm")) {
                                            sCh_sm_imageID = tmpRBean.mID;
                                        }
                                    }
                                    if (tmpRBean.lID.equals("1")) {
                                        if (tmpRBean.type.equals("prLg") || tmpRBean.type.equals("ecLg")) {
                                            en_bg_imageID = tmpRBean.mID;
                                        }
                                        if (tmpRBean.type.equals("prSm") || tmpRBean.type.equals("ecSm")) {
                                            en_sm_imageID = tmpRBean.mID;
                                        }
                                    }
                                } else {
                                    if (tmpRBean.type.equals("prLg") || tmpRBean.type.equals("ecLg")) {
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
                                    if (tmpRBean.type.equals("prSm") || tmpRBean.type.equals("ecSm")) {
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
                                }
                            }
                        }
                        // After this step a bg id may hold a small image id, which is why the
                        // media match below also accepts the small types. Example: en_bg "" with
                        // en_sm "S1" gives en_bg "S1".
                        en_bg_imageID = checkMissingImg(en_bg_imageID, en_sm_imageID);
                        tCh_bg_imageID = checkMissingImg(tCh_bg_imageID, tCh_sm_imageID);
                        sCh_bg_imageID = checkMissingImg(sCh_bg_imageID, sCh_sm_imageID);
                        // Only the three bg urls are set, and small ids serve only as fallbacks. A
                        // later media entry with the same id and an accepted type overwrites an
                        // earlier url.
                        for(MediaBean tmpMedia : mediaBeansArrayList){
                            if(tmpMedia != null && tmpMedia.oID != null && tmpMedia.type != null) {
                                if (tCh_bg_imageID != null && (tmpMedia.oID.equals(tCh_bg_imageID) && tmpMedia.type.equals("prLg") || tmpMedia.oID.equals(tCh_bg_imageID) && tmpMedia.type.equals("ecLg") || tmpMedia.oID.equals(tCh_bg_imageID) && tmpMedia.type.equals("prSm") || tmpMedia.oID.equals(tCh_bg_imageID) && tmpMedia.type.equals("ecSm"))){
                                    promotionDetailObject.tCh_bg_imgUrl = tmpMedia.url;
                                }

                                if (sCh_bg_imageID != null && (tmpMedia.oID.equals(sCh_bg_imageID) && tmpMedia.type.equals("prLg") || tmpMedia.oID.equals(sCh_bg_imageID) && tmpMedia.type.equals("ecLg") || tmpMedia.oID.equals(sCh_bg_imageID) && tmpMedia.type.equals("prSm") || tmpMedia.oID.equals(sCh_bg_imageID) && tmpMedia.type.equals("ecSm"))) {
                                    promotionDetailObject.sCh_bg_imgUrl = tmpMedia.url;
                                }

                                if (en_bg_imageID != null && (tmpMedia.oID.equals(en_bg_imageID) && tmpMedia.type.equals("prLg") || tmpMedia.oID.equals(en_bg_imageID) && tmpMedia.type.equals("ecLg") || tmpMedia.oID.equals(en_bg_imageID) && tmpMedia.type.equals("prSm") || tmpMedia.oID.equals(en_bg_imageID) && tmpMedia.type.equals("ecSm"))) {
                                    promotionDetailObject.en_bg_imgUrl = tmpMedia.url;
                                }

                            }
                        }
                        // Returns true whenever the id matched, even if no text or url was found.
                        return true;
                    }
                }
            }
            // Reached when the occasion list is null or empty or no oID matches, which produces
            // NORECORD.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean foundPromotionDetailRecord) {
            // With no delegate, nothing is reported; otherwise the boolean from doInBackground
            // chooses SUCCESS or NORECORD.
            if(ResourceTaker.getInstance().promotionDetailTaker.delegate != null){
                if(foundPromotionDetailRecord){
                    ResourceTaker.getInstance().promotionDetailTaker.delegate.processFinish("PromotionDetailTaker", "SUCCESS");
                }else{
                    ResourceTaker.getInstance().promotionDetailTaker.delegate.processFinish("PromotionDetailTaker", "NORECORD");
                }
            }
        }
    }

    // Falls back to the small image id when the large one is missing or empty.
    private String checkMissingImg(String mapID, String s_mapID){
        // Example: ("", "S2") returns "S2", (null, "") returns null and ("L1", "S2") keeps "L1". A
        // null or empty small id never replaces anything.
        if(mapID != null){
            if(mapID.isEmpty() && s_mapID != null && !s_mapID.equals("")){
                mapID = s_mapID;
            }
        }else{
            if(s_mapID != null && !s_mapID.equals("")){
                mapID = s_mapID;
            }
        }
        return mapID;
    }
}
