/*
 * Picks the pop-up promotion image from data that other takers already loaded, on a background
 * AsyncTask. It walks the "PromotionsShowAsPopup" occasion list in order, and for each occasion
 * for which IGCUtility.checkDataExpire returns true it chooses an image id in the current
 * language. It then looks that id up in the resource set media. The first match sets hvPopup and
 * popupURL and ends the search. onPostExecute then reports "SUCCESS" or "NORECORD" to the
 * delegate, if one is set. The results are valid only after that callback.
 */
package igc.me.com.igc.taker;

import android.os.AsyncTask;

import igc.me.com.igc.bean.ABUZZMAPDAATA.OccasionListsBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.OccasionsBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.RBean;
import igc.me.com.igc.bean.ResourceSet.MediaBean;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.IGCUtility;
import igc.me.com.igc.util.LocalDataProcessInterface;

import java.util.ArrayList;

/**
 * Picks the pop-up promotion: the first occasion of the "PromotionsShowAsPopup" list that is
 * current, with its large image in the current language (an image without lID fills in, and the
 * small image stands in when there is no large one).
 */
public class MainActivityTaker {

    public LocalDataProcessInterface delegate = null;
    /**
     * Both results are reset at the start of every search, so they are never left over from an
     * earlier run.
     */
    boolean hvPopup = false;
    String popupURL = null;

    // looks for the pop-up promotion in the loaded data in the background
    public void  getData() {
        // doInBackground runs off the main thread; onPostExecute runs on it and calls the
        // delegate.
        new getLocalData().execute();
    }

    public boolean getHvPopupResult() {
        return hvPopup;
    }

    public String getPopupURLResult() {
        return popupURL;
    }

    private class getLocalData extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            hvPopup = false;
            popupURL = null;
            ArrayList<String> ocID = new ArrayList<>();

            // Needs both the quasalix and resource set takers to hold parsed results; a null
            // result fails here before any callback.
            ArrayList<OccasionListsBean> occasionListsBeanArrayList = ResourceTaker.getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.occasionLists;
            ArrayList<OccasionsBean> occasionsBeanArrayList = ResourceTaker.getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.occasions;
            ArrayList<MediaBean> mediaBeansArrayList = ResourceTaker.getInstance().resourceSetJsonTaker.getResult().ABUZZRESDATA.media;

            // Language ids used to match RBean.lID: "en" gives 1, "zh_TW" gives 6, and anything
            // else gives 5.
            String langID = "5";
            if (ResourceTaker.EN_LANGUAGE.equals(ResourceTaker.getInstance().getCurrentLanguage())) {
                langID = "1";
            } else if (ResourceTaker.T_CH_LANGUAGE.equals(ResourceTaker.getInstance().getCurrentLanguage())) {
                langID = "6";
            }

            //get popup occasionList
            for (OccasionListsBean tmpOccasion : occasionListsBeanArrayList) {
                // There is no break, so if several lists carry this oID the last one wins.
                if (tmpOccasion.oID.equals("PromotionsShowAsPopup")) {
                    ocID = tmpOccasion.ocID;
                }
            }

            // The order of ocID sets the priority: the first occasion that yields a media match
            // wins.
            for (String popupOcID : ocID) {
                for (OccasionsBean occasionsBean : occasionsBeanArrayList) {
                    if (occasionsBean.oID.equals(popupOcID) && IGCUtility.checkDataExpire(occasionsBean.sSD, occasionsBean.eSD, occasionsBean.sD, occasionsBean.eD)) {
                        String bg_imageID = "";
                        String sm_imageID = "";
                        for (RBean rBean : occasionsBean.r) {
                            // An entry with no lID applies to every language, while an entry with
                            // a matching lID wins over it.
                            if (rBean.lID == null || rBean.lID.equals(langID)) {
                                // An entry without lID is taken only while nothing is chosen, and
                                // one with lID always overwrites. Example for lID 1: [prLg null A,
                                // prLg 1 B] gives B, and [prLg 1 B, prLg null A] also gives B.
                                if (rBean.type.equals("prLg") && (bg_imageID.equals("") || rBean.lID != null)) {
                                    bg_imageID = rBean.mID;
                                }
                                if (rBean.type.equals("prSm") && (sm_imageID.equals("") || rBean.lID != null)) {
                                    sm_imageID = rBean.mID;
                                }
                            }
                        }
                        // Uses the large image when one was found and falls back to the small one.
                        // The media type must then match the chosen kind.
                        String imageID = bg_imageID.equals("") ? sm_imageID : bg_imageID;
                        String imageType = bg_imageID.equals("") ? "prSm" : "prLg";

                        for (MediaBean mediaBean : mediaBeansArrayList) {
                            // Checks for a null oID first, because media entries may lack oID.
                            if (mediaBean.oID != null && mediaBean.oID.equals(imageID) && imageType.equals(mediaBean.type)) {
                                popupURL = mediaBean.url;
                                hvPopup = true;
                                // Returning here ends all three loops at the first match.
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }

        protected void onPostExecute(Boolean result) {

            // Unlike the HTTP takers, a missing delegate is allowed here and simply gets no
            // callback.
            if (ResourceTaker.getInstance().mainActivityTaker.delegate != null) {
                if (result) {
                    ResourceTaker.getInstance().mainActivityTaker.delegate.processFinish("MainActivityTaker", "SUCCESS");
                } else {
                    // NORECORD covers every no-match case: no popup list, no current occasion, or
                    // no media for the chosen image id.
                    ResourceTaker.getInstance().mainActivityTaker.delegate.processFinish("MainActivityTaker", "NORECORD");
                }
            }
        }
    }

}
