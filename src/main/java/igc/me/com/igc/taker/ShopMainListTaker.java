/*
 * Builds the shop list for a shop listing screen, together with the category and level choices for
 * its filter spinners, and then filters that list on request. getData starts an AsyncTask that
 * reads categories, tenants, media, levels and locations from the parsed JSON held by the
 * ResourceTaker singleton. The task fills allShopMainListObjectArrayList and three parallel
 * per-language category lists, then reports SUCCESS or NORECORD through the delegate of
 * ResourceTaker's shared shopMainListTaker. getResult and the two filter-item getters read those
 * lists, so they give meaningful results only after that callback has arrived.
 */
package igc.me.com.igc.taker;

import android.os.AsyncTask;

import igc.me.com.igc.bean.ABUZZMAPDAATA.CategoriesBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.CategoryListsBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.DNBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.LevelsBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.LocationsBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.RBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.TenantsBean;
import igc.me.com.igc.bean.ABUZZMAPDAATA.lBean;
import igc.me.com.igc.bean.ResourceSet.MediaBean;
import igc.me.com.igc.bean.ShopMainListObject;
import igc.me.com.igc.bean.TypeFilterItemObject;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.IGCUtility;
import igc.me.com.igc.util.LocalDataProcessInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class ShopMainListTaker {
    /**
     * These are category oIDs. If the matching category lists at least one shop in dID, its oID is
     * put first in the shop or dining ID list. The NewShops_Shopping category also sets hvNewShop
     * and later becomes its own spinner entry, right after the All entry.
     */
    private static final String NEW_SHOP_ID = "NewShops_Shopping";
    private static final String NEW_DINING_ID = "NewShops_Dining";
    /**
     * These are oIDs of category lists whose gID holds category oIDs. Every category listed under
     * the food list is removed from the shop categories, so dining categories never reach the type
     * spinner.
     */
    private static final String FOOD_CATEGORY_ID = "FoodCategoryList";
    private static final String CATEGORY_ID = "CategoryList";
    /**
     * These are the first entries of the level and type spinners in each language. getResult maps
     * any of the three to "--", meaning no filter, so matching does not depend on which language
     * the spinner was built in.
     */
    private static final String EN_ALL_LEVEL = "All Levels";
    private static final String TCH_ALL_LEVEL = "全部樓層";
    private static final String SCH_ALL_LEVEL = "全部楼层";
    private static final String EN_STR_ALL_CATEGORY = "All Categories";
    private static final String TCH_STR_ALL_CATEGORY = "全部分類";
    private static final String SCH_STR_ALL_CATEGORY = "全部分类";



    /**
     * Called with the tag "ShopMainListTaker" when loading ends. The callback reaches this field
     * only when this object is the one held by ResourceTaker as shopMainListTaker.
     */
    public LocalDataProcessInterface delegate;
    /**
     * Becomes true during loading only if the NewShops_Shopping category lists at least one shop.
     */
    boolean hvNewShop = false;

    /**
     * Master list of shops, sorted case-insensitively by English name when loading ends. getResult
     * returns this same list object when no filter is active.
     */
    public ArrayList<ShopMainListObject> allShopMainListObjectArrayList = new ArrayList<>();
    /**
     * Holds one entry per category. The entries are sorted by English label, then the new-shops
     * entry and the All entry are inserted at the front.
     */
    ArrayList<TypeFilterItemObject> typeFilterItemObjectArrayList = new ArrayList<>();
    //I will use this to store the searchTypeArraylist based on diff languages, so that I can display it in spinner easily
    ArrayList<String> en_typeFilterItem = new ArrayList<>();
    /**
     * The three lists are parallel: index i names the same category in each language, so a spinner
     * position selects the same category whatever the language.
     */
    ArrayList<String> tCh_typeFilterItem = new ArrayList<>();
    ArrayList<String> sCh_typeFilterItem = new ArrayList<>();

    /**
     * Loading appends one LevelsBean for each resolved location reference of each shop, so a level
     * appears once for every shop placed on it.
     */
    ArrayList<LevelsBean> levelFilterObjectArrayList = new ArrayList<>();
    ArrayList<LevelsBean> distinctLevelFilterObjectArrayList = new ArrayList<>();
    /**
     * Holds the fixed level labels added during loading. getLevelFilterItem returns a copy of them
     * with the All entry in front.
     */
    ArrayList<String> stringLevelFitlerArrayList = new ArrayList<>();


    /**
     * Each call starts a fresh task that appends to the lists and never clears them, so this is
     * meant to run once per instance.
     */
    public void getData() {
        new getLocalData().execute();
    }

    /**
     * Both positions index the lists for the current language, so they must come from spinners
     * built from getTypeFilterItem and getLevelFilterItem; a position out of range throws
     * IndexOutOfBoundsException. Position 0 in each list is the All entry. The result keeps
     * master-list order.
     */
    public ArrayList<ShopMainListObject> getResult(int typeSpinnerPosition, int levelSpinnerPosition, String searchKeyWords){
        String type = getTypeFilterItem().get(typeSpinnerPosition);
        String level = getLevelFilterItem().get(levelSpinnerPosition);

        ArrayList<ShopMainListObject> filterByTypeShopMainListObjectArrayList = new ArrayList<>();
        ArrayList<ShopMainListObject> filterByLevelShopMainListObjectArrayList = new ArrayList<>();
        ArrayList<ShopMainListObject> filterByKeyWordsShopMainListObjectArrayList = new ArrayList<>();
        ArrayList<ShopMainListObject> filterShopMainListObjectArrayList = new ArrayList<>();

        // "--" marks an inactive filter from here on.
        if (type.equals(EN_STR_ALL_CATEGORY) || type.equals(TCH_STR_ALL_CATEGORY) || type.equals(SCH_STR_ALL_CATEGORY)) {
            type = "--";
        }

        if (level.equals(EN_ALL_LEVEL) || level.equals(TCH_ALL_LEVEL) || level.equals(SCH_ALL_LEVEL)) {
            level = "--";
        }
        // With every filter inactive, this returns the master list itself rather than a copy, so a
        // caller that changes the result changes the stored data.
        if (type.equals("--") && level.equals("--") && searchKeyWords.equals("")) {
            filterShopMainListObjectArrayList =  allShopMainListObjectArrayList;
        } else {
            if (!type.equals("--")) {
                // The spinner label is compared with the shop's category names in all three
                // languages. The labelled continue adds a shop at most once even when several
                // languages match. For example, "Watches" matches a shop whose en_searchTypeArray
                // contains "Watches".
                shopLoop:
                for (ShopMainListObject s:allShopMainListObjectArrayList){
                    for (String type_en:s.en_searchTypeArray){
                        if (type_en.equals(type)){
                            filterByTypeShopMainListObjectArrayList.add(s);
                            continue shopLoop;
                        }
                    }
                    for (String type_tCh:s.tCh_searchTypeArray){
                        if (type_tCh.equals(type)){
                            filterByTypeShopMainListObjectArrayList.add(s);
                            continue shopLoop;
                        }
                    }
                    for (String type_sCh:s.sCh_searchTypeArray){
                        if (type_sCh.equals(type)){
                            filterByTypeShopMainListObjectArrayList.add(s);
                            break;
                        }
                    }
                }

            }
            // Compares the spinner label, for example "L2", with each shortName stored in
            // shopLevel. The break adds a shop at most once even if it lists that level twice.
            if (!level.equals("--")) {
                for (ShopMainListObject s:allShopMainListObjectArrayList){
                    for (String level_en:s.shopLevel){
                        if (level_en.equals(level)){
                            filterByLevelShopMainListObjectArrayList.add(s);
                            break;
                        }
                    }
                }

            }

            // Matches a case-insensitive substring of any of the three names, skipping null names;
            // the else-if chain adds each shop once. For example, "cof" matches "Coffee Corner".
            if (!searchKeyWords.equals("")) {
                for (ShopMainListObject s:allShopMainListObjectArrayList){
                    if (s.en_shopName != null && s.en_shopName.toLowerCase().contains(searchKeyWords.toLowerCase())){
                        filterByKeyWordsShopMainListObjectArrayList.add(s);
                    }
                    else if (s.tCh_shopName != null && s.tCh_shopName.toLowerCase().contains(searchKeyWords.toLowerCase())) {
                        filterByKeyWordsShopMainListObjectArrayList.add(s);
                    }
                    else if (s.sCh_shopName != null && s.sCh_shopName.toLowerCase().contains(searchKeyWords.toLowerCase())) {
                        filterByKeyWordsShopMainListObjectArrayList.add(s);
                    }

                }

            }

            // The result holds the shops found in every active filter's list built above, in
            // master list order.
            for (ShopMainListObject s:allShopMainListObjectArrayList){
                // contains scans the list linearly, so this pass grows with the square of the shop
                // count.
                if ((type.equals("--") || filterByTypeShopMainListObjectArrayList.contains(s))
                        && (level.equals("--") || filterByLevelShopMainListObjectArrayList.contains(s))
                        && (searchKeyWords.equals("") || filterByKeyWordsShopMainListObjectArrayList.contains(s))) {
                    filterShopMainListObjectArrayList.add(s);
                }
            }


        }
        return filterShopMainListObjectArrayList;}

    /**
     * Meaningful only after loading has finished.
     */
    public boolean isHvNewShop() {
        return hvNewShop;
    }

    /**
     * Returns the stored list itself. Any language other than the three known ones falls back to
     * the sCh labels, as getLevelFilterItem does.
     */
    public ArrayList<String> getTypeFilterItem() {
        if (ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.T_CH_LANGUAGE)) {
            return tCh_typeFilterItem;
        }
        else if (ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.S_CH_LANGUAGE)) {
            return sCh_typeFilterItem;
        }
        else if (ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.EN_LANGUAGE)) {
            return en_typeFilterItem;
        }
        return sCh_typeFilterItem;

    }

    //檢索的选项
    public ArrayList<String> getLevelFilterItem() {
        // A new list is built on each call, so inserting the All entry at index 0 never adds
        // repeats to the stored level labels.
        ArrayList<String> tempStringLevelFitlerArrayList = new ArrayList<>();
        tempStringLevelFitlerArrayList.addAll(stringLevelFitlerArrayList);
        String allLevel = "";
        if (ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.EN_LANGUAGE)){
            allLevel = EN_ALL_LEVEL;
        } else if (ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.T_CH_LANGUAGE)){
            allLevel = TCH_ALL_LEVEL;
        } else {
            allLevel = SCH_ALL_LEVEL;
        }
        //将“所有楼层”加在第一个
        tempStringLevelFitlerArrayList.add(0,allLevel);
        return tempStringLevelFitlerArrayList;
    }

    /**
     * Sorts levels by displayOrder in ascending order, using subtraction.
     */
    public class LevelFilterComparator implements Comparator<LevelsBean> {
        @Override
        public int compare(LevelsBean o1, LevelsBean o2) {
            return o1.displayOrder - o2.displayOrder;
        }
    }

    /**
     * Compares English labels case-insensitively. A category with no English name keeps the
     * placeholder " ", which sorts before any letter.
     */
    public class TypeFilterComparator implements Comparator<TypeFilterItemObject> {
        @Override
        public int compare(TypeFilterItemObject o1, TypeFilterItemObject o2) {
            return o1.en_typeFilterItem.toLowerCase().compareTo(o2.en_typeFilterItem.toLowerCase());
        }
    }

    /**
     * A shop with no English name is compared as "", so it sorts before all named shops.
     */
    public class ShopNameComparator implements Comparator<ShopMainListObject> {
        @Override
        public int compare(ShopMainListObject o1, ShopMainListObject o2) {
            String n1 = o1.en_shopName == null ? "" : o1.en_shopName;
            String n2 = o2.en_shopName == null ? "" : o2.en_shopName;
            return n1.toLowerCase().compareTo(n2.toLowerCase());
        }
    }

    /**
     * doInBackground runs off the main thread and fills the outer instance's fields. Any stage
     * that finds nothing returns false. onPostExecute then runs on the main thread and reports the
     * outcome.
     */
    private class getLocalData extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {

            ArrayList<String> allTypeIDArray = new ArrayList<>();
            ArrayList<ArrayList<String> >allShopIDByTypeArray = new ArrayList<>();
            ArrayList<String> allShopIDArray = new ArrayList<>();
            ArrayList<TenantsBean> shopTenantsBeanArray = new ArrayList<>();
            ArrayList<String> allDiningTypeIDArray = new ArrayList<>();
            ArrayList<String> allShopTypeIDArray = new ArrayList<>();





            // All sources come from the ResourceTaker singleton, so both of its JSON takers must
            // already hold parsed results when this task runs.
            ArrayList<CategoryListsBean> categoryListsBeansArray = ResourceTaker.getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.categoryLists;
            ArrayList<CategoriesBean> categoriesBeansArray = ResourceTaker.getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.categories;
            ArrayList<TenantsBean> tenantsBeanArray = ResourceTaker.getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.tenants;
            ArrayList<MediaBean> mediaBeansArrayList = ResourceTaker.getInstance().resourceSetJsonTaker.getResult().ABUZZRESDATA.media;
            ArrayList<LevelsBean> levelsBeanArray = ResourceTaker.getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.levels;
            ArrayList<LocationsBean> locationBeanArray = ResourceTaker.getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.locations;

            //get Type Filter Data


            if (categoryListsBeansArray.size() > 0) {
                //Get all shop type IDs
                for (CategoryListsBean c:categoryListsBeansArray){
                    // If several category lists have this oID, the last one wins. The assignment
                    // shares c.gID rather than copying it, so the insertion below also changes
                    // that list inside the parsed data.
                    if (c.oID.equals(CATEGORY_ID)) {
                        allShopTypeIDArray = c.gID;
                    }
                }

                for (CategoriesBean c:categoriesBeansArray){
                    // The oID is prepended only when the category lists at least one shop, so an
                    // empty new-shops category adds no spinner entry.
                    if (c.oID.equals(NEW_SHOP_ID) && (c.dID.size() > 0)) {
                        allShopTypeIDArray.add(0,NEW_SHOP_ID);
                        hvNewShop = true;
                    }
                }

                //Get all dining shop type IDs
                if (categoryListsBeansArray.size() > 0) {
                    for (CategoryListsBean c: categoryListsBeansArray){
                        if (c.oID != null && c.oID.equals(FOOD_CATEGORY_ID)) {
                            allDiningTypeIDArray = c.gID;
                        }
                    }

                    for (CategoriesBean c:categoriesBeansArray){
                        // The new-dining oID is added here only so that the exclusion step below
                        // removes it from the shop types as well.
                        if (c.oID.equals(NEW_DINING_ID) && (c.dID.size() > 0)) {
                            allDiningTypeIDArray.add(0,NEW_DINING_ID);
                        }
                    }

                    //ensure the allTypeIDArray will not contain the dining shop type IDs
                    if (allShopTypeIDArray.size() > 0) {
                        // Keeps each shop type ID that is not also a dining ID. For example, shop
                        // IDs [NewShops_Shopping, A, B] with dining IDs [NewShops_Dining, B] give
                        // [NewShops_Shopping, A].
                        boolean hvSameID = false ;
                        for (String shopID:allShopTypeIDArray){
                            hvSameID = false;
                            for (String diningTypeID:allDiningTypeIDArray){
                                if ((shopID != null) && (diningTypeID != null) && (shopID.equals(diningTypeID))) {
                                    hvSameID = true;
                                }
                            }
                            if (hvSameID == false) {
                                allTypeIDArray.add(shopID);

                            }
                        }

                    }
                    //Then store all shops' IDs that are falling under diff types
                    if (allTypeIDArray.size() > 0) {
                        // Collects one dID list for each category whose oID matches a kept type,
                        // in type order.
                        for (String typeID:allTypeIDArray){
                            for (CategoriesBean cBeans:categoriesBeansArray){
                                if ((cBeans.oID != null) && (cBeans.oID.equals(typeID))) {
                                    allShopIDByTypeArray.add(cBeans.dID);
                                }
                            }
                        }
                        //confirm that all shop ids are retrived from differnet type of fitler

                        for (ArrayList<String> s: allShopIDByTypeArray){
                            for (String id:s){
                                allShopIDArray.add(id);
                            }
                        }

                        //to ensure that ther is no duplicate ID of shops stored in the ArrayList

                        Set<String> hs = new HashSet<>();
                        // The HashSet removes repeated IDs but leaves them in hash order. Shop
                        // order stays arbitrary until the final sort by name.
                        hs.addAll(allShopIDArray);
                        allShopIDArray.clear();
                        allShopIDArray.addAll(hs);

                        //Then filter those shops that display in the filter
                        if (allShopIDArray.size() > 0) {
                            // Only tenants whose oID appears in some kept category become shops.
                            // Tenants that share an oID are all added.
                            for (String restaurantID:allShopIDArray){
                                for (TenantsBean tBean:tenantsBeanArray){
                                    if (restaurantID.equals(tBean.oID)) {
                                        shopTenantsBeanArray.add(tBean);
                                    }
                                }
                            }

                            //then start storing the dana object by retriving other related information from other arrays
                            if (shopTenantsBeanArray.size() > 0) {
                                // Builds one ShopMainListObject per tenant. Every tenant here is
                                // assumed to have a non-null ext.
                                for (TenantsBean tBean:shopTenantsBeanArray){
                                    String en_imageID = "";
                                    String sCh_imageID = "";
                                    String tCh_imageID = "";
                                    ShopMainListObject shopMainListObject = new ShopMainListObject();

                                    //start assigning the data into those fields

                                    //get tenant's basic info
                                    shopMainListObject.id = tBean.id;
                                    shopMainListObject.oID = tBean.oID;
                                    shopMainListObject.extID = tBean.extID;
                                    shopMainListObject.rEasyID = tBean.ext.rEasyID;
                                    shopMainListObject.shopNum = IGCUtility.unescaper(tBean.ext.sN);
                                    shopMainListObject.shopTel = tBean.ext.sPh;
                                    shopMainListObject.shopWebLink = tBean.ext.sWeb;

                                    // The _1, _5 and _6 suffixes feed the en, sCh and tCh fields,
                                    // the same pairing that lID values "1", "5" and "6" get below.
                                    shopMainListObject.en_openHour = IGCUtility.unescaper(tBean.ext.uOpenHrs_1);
                                    shopMainListObject.sCh_openHour = IGCUtility.unescaper(tBean.ext.uOpenHrs_5);
                                    shopMainListObject.tCh_openHour = IGCUtility.unescaper(tBean.ext.uOpenHrs_6);

                                    // lID "6" fills the tCh name, "5" the sCh name and "1" the en
                                    // name. A later entry with the same lID overwrites an earlier
                                    // one, and a language with no entry keeps the object's
                                    // default.
                                    for (DNBean dnBean:tBean.dN){
                                        if (dnBean.lID != null) {
                                            if (dnBean.lID.equals("6")) {
                                                shopMainListObject.tCh_shopName = dnBean.n;
                                            }
                                            if (dnBean.lID.equals("5")) {
                                                shopMainListObject.sCh_shopName = dnBean.n;
                                            }
                                            if (dnBean.lID.equals("1")) {
                                                shopMainListObject.en_shopName = dnBean.n;
                                            }
                                        }

                                    }

                                    //get tenant's shoplogo URL
                                    for (RBean rBean:tBean.r){
                                        //assign the imageID based on the language first
                                        if (rBean != null){
                                            // Only resources of type "l" supply logo media IDs. A
                                            // resource with a null lID fills only the languages
                                            // still empty, while a language-specific one always
                                            // overwrites. So r = [{null, M1}, {"1", M2}] gives en
                                            // M2 and M1 for tCh and sCh.
                                            if (rBean.lID != null){
                                                if (rBean.lID.equals("6") && rBean.type.equals("l")) {
                                                    tCh_imageID = rBean.mID;
                                                }
                                                if (rBean.lID.equals("5") && rBean.type.equals("l")) {
                                                    sCh_imageID = rBean.mID;
                                                }
                                                if (rBean.lID.equals("1") && rBean.type.equals("l")) {
                                                    en_imageID = rBean.mID;
                                                }
                                            } else {
                                                if (rBean.type.equals("l")) {
                                                    if (tCh_imageID.equals("")) {
                                                        tCh_imageID = rBean.mID;
                                                    }
                                                    if (sCh_imageID.equals("")) {
                                                        sCh_imageID = rBean.mID;
                                                    }
                                                    if (en_imageID.equals("")) {
                                                        en_imageID = rBean.mID;
                                                    }
                                                }
                                            }

                                        }

                                    }

                                    // Resolves each chosen media ID to a URL through the media
                                    // list's type "l" entries. The last matching media entry wins.
                                    for (MediaBean m:mediaBeansArrayList){
                                        if (m != null && m.oID != null && m.type != null) {
                                            if  (m.oID.equals(tCh_imageID)&&m.type.equals("l")){
                                                shopMainListObject.tCh_imgUrl = m.url;
                                            }
                                            if (m.oID.equals(sCh_imageID)&&m.type.equals("l")){
                                                shopMainListObject.sCh_imgUrl = m.url;
                                            }
                                            if (m.oID.equals(en_imageID)&&m.type.equals("l")){
                                                shopMainListObject.en_imgUrl = m.url;
                                            }
                                        }
                                    }

                                    //get tenant's category name based on Language
                                    for (CategoriesBean c:categoriesBeansArray){
                                        // Matches the tenant's pCatID against the category id, not
                                        // its oID, to get the shop's primary category name in each
                                        // language.
                                        if ((tBean.ext.pCatID!= null) && (tBean.ext.pCatID.equals(c.id))){
                                            for (DNBean dnBean:c.dN){
                                                if ("6".equals(dnBean.lID)) {
                                                    shopMainListObject.tCh_shopType = dnBean.n;
                                                }
                                                if ("5".equals(dnBean.lID)) {
                                                    shopMainListObject.sCh_shopType = dnBean.n;
                                                }
                                                if ("1".equals(dnBean.lID)) {
                                                    shopMainListObject.en_shopType = dnBean.n;
                                                }
                                            }
                                        }
                                    }



                                    //according to the shop IDs, retrive the search Type array
                                    if (allTypeIDArray.size() > 0) {
                                        // For every kept category that lists this shop, its names
                                        // are appended to the shop's search-type lists. A shop in
                                        // two categories therefore gets two entries per language,
                                        // and these are what getResult's type filter matches.
                                        for (String typeID:allTypeIDArray){
                                            for (CategoriesBean c:categoriesBeansArray){
                                                if ((c.oID!= null) && (c.oID.equals(typeID))) {
                                                    for (String shopID:c.dID){
                                                        if (tBean.oID.equals(shopID)) {
                                                            for (DNBean dnBean:c.dN){
                                                                if ("6".equals(dnBean.lID)) {
                                                                    shopMainListObject.tCh_searchTypeArray.add(dnBean.n);
                                                                }
                                                                if ("5".equals(dnBean.lID)) {
                                                                    shopMainListObject.sCh_searchTypeArray.add(dnBean.n);
                                                                }
                                                                if ("1".equals(dnBean.lID)) {
                                                                    shopMainListObject.en_searchTypeArray.add(dnBean.n);
                                                                }


                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        //retrive the Levels by using the LocationBean and Locationbean
                                        //only the first matching level of each location reference is taken
                                        locationRefLoop:
                                        for (lBean lBean1:tBean.l){
                                            // Follows each location reference to a LocationsBean
                                            // by oID, then to a LevelsBean by that location's lID,
                                            // and stores its shortName. The labelled continue
                                            // takes only the first matching level per reference,
                                            // but a shop whose references lie on two levels gets
                                            // both.
                                            for (LocationsBean lb:locationBeanArray){
                                                if (lBean1.lID.equals(lb.oID)) {
                                                    for (LevelsBean lvb:levelsBeanArray){
                                                        if ((lvb.oID.equals(lb.lID))) {
                                                            shopMainListObject.shopLevel.add(lvb.shortName);
                                                            levelFilterObjectArrayList.add(lvb);//this is the levels list for every shops
                                                            continue locationRefLoop;
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        //then insert into the all shop List
                                        allShopMainListObjectArrayList.add(shopMainListObject);


                                    } else {
                                        return false;
                                    }

                                }

                                //Finally, store the filter ArrayList into an array

                                //i.e. "Lingerie", "Watches", one item per category that has at least one listed shop
                                if (allTypeIDArray.size() > 0) {
                                    // Adds one spinner entry for each kept category, except
                                    // new-shops, that lists at least one shop built above. The
                                    // labelled continue stops after the first such shop, so each
                                    // category yields exactly one entry. A language with no name
                                    // keeps the placeholder " ".
                                    for (String typeID:allTypeIDArray){
                                        if (!typeID.equals(NEW_SHOP_ID)){
                                            categoryLoop:
                                            for (CategoriesBean c:categoriesBeansArray){
                                                if (typeID.equals(c.oID)) {
                                                    if (c.dID != null) {
                                                        for (String shopId:c.dID){
                                                            for (ShopMainListObject shopMainListObject:allShopMainListObjectArrayList){
                                                                if (shopMainListObject.oID.equals(shopId)) {
                                                                    if (c.dN != null) {
                                                                        TypeFilterItemObject typeFilterItemObject = new TypeFilterItemObject();
                                                                        typeFilterItemObject.tCh_typeFilterItem = " ";
                                                                        typeFilterItemObject.sCh_typeFilterItem = " ";
                                                                        typeFilterItemObject.en_typeFilterItem = " ";
                                                                        for (DNBean dnBean:c.dN){
                                                                            if ("6".equals(dnBean.lID)) {
                                                                                typeFilterItemObject.tCh_typeFilterItem = dnBean.n;
                                                                            }
                                                                            if ("5".equals(dnBean.lID)) {
                                                                                typeFilterItemObject.sCh_typeFilterItem = dnBean.n;
                                                                            }
                                                                            if ("1".equals(dnBean.lID)) {
                                                                                typeFilterItemObject.en_typeFilterItem = dnBean.n;
                                                                            }
                                                                        }

                                                                        typeFilterItemObjectArrayList.add(typeFilterItemObject);
                                                                        continue categoryLoop;
                                                                    }

                                                                }
                                                            }
                                                        }


                                                    }

                                                }
                                            }
                                        }
                                    }
                                }



                                //then get the Filter Type sorted by en_typeFilterItem
                                Collections.sort(typeFilterItemObjectArrayList, new TypeFilterComparator());

                                // The new-shops entry is inserted after the sort so it is not
                                // sorted among the others. The All entry is then inserted ahead of
                                // it: sorted [Lingerie, Watches] becomes [New, Lingerie, Watches],
                                // then [All, New, Lingerie, Watches].
                                if (hvNewShop){
                                    for (CategoriesBean c:categoriesBeansArray){
                                        if (c.oID.equals(NEW_SHOP_ID)) {
                                            if (c.dN != null) {
                                                TypeFilterItemObject typeFilterItemObject = new TypeFilterItemObject();
                                                typeFilterItemObject.tCh_typeFilterItem = " ";
                                                typeFilterItemObject.sCh_typeFilterItem = " ";
                                                typeFilterItemObject.en_typeFilterItem = " ";
                                                for (DNBean dnBean: c.dN){
                                                    if ("6".equals(dnBean.lID)) {
                                                        typeFilterItemObject.tCh_typeFilterItem = dnBean.n;
                                                    }
                                                    if ("5".equals(dnBean.lID)) {
                                                        typeFilterItemObject.sCh_typeFilterItem = dnBean.n;
                                                    }
                                                    if ("1".equals(dnBean.lID)) {
                                                        typeFilterItemObject.en_typeFilterItem = dnBean.n;
                                                    }
                                                }
                                                typeFilterItemObjectArrayList.add(0,typeFilterItemObject);
                                            }

                                        }
                                    }
                                }
                                TypeFilterItemObject typeFilterItemObject = new TypeFilterItemObject();
                                typeFilterItemObject.en_typeFilterItem = EN_STR_ALL_CATEGORY;
                                typeFilterItemObject.sCh_typeFilterItem = SCH_STR_ALL_CATEGORY;
                                typeFilterItemObject.tCh_typeFilterItem = TCH_STR_ALL_CATEGORY;
                                typeFilterItemObjectArrayList.add(0,typeFilterItemObject);

                                // Copies each entry's three labels into the parallel per-language
                                // lists at the same index.
                                for (TypeFilterItemObject t:typeFilterItemObjectArrayList){
                                    en_typeFilterItem.add(t.en_typeFilterItem);
                                    tCh_typeFilterItem.add(t.tCh_typeFilterItem);
                                    sCh_typeFilterItem.add(t.sCh_typeFilterItem);
                                }


                                //get Level Filter Data
                                //first get all levels from shops, they will  not be the same as displayed levels, so first initialize the levels for display

                                stringLevelFitlerArrayList.add("B2");
                                // Together with the B2 entry just added, these fixed labels are
                                // the whole level spinner; they are not derived from the data. A
                                // shop can be found by the level filter only if its shortName
                                // equals one of them.
                                stringLevelFitlerArrayList.add("B1");
                                stringLevelFitlerArrayList.add("L1");
                                stringLevelFitlerArrayList.add("L2");
                                stringLevelFitlerArrayList.add("L3");
                                stringLevelFitlerArrayList.add("L4");
                                stringLevelFitlerArrayList.add("L5");
                                stringLevelFitlerArrayList.add("L6");



                                //then sort all the shops into A-Z order
                                Collections.sort(allShopMainListObjectArrayList, new ShopNameComparator());

                            } else {
                                // No tenant matched any kept shop ID.
                                return false;
                            }

                        } else {
                            // The kept categories list no shops.
                            return false;
                        }

                    } else {
                        // No shop category remained after the dining categories were removed.
                        return false;
                    }
                } else {
                    return false;
                }

            } else {
                // The map data has no category lists.
                return false;
            }
            // This point is reached only after at least one shop object has been built and all
            // filter lists have been filled.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Reports through ResourceTaker's shared instance, not necessarily this one. Nothing
            // is reported when that delegate is null. Every false return is reported as NORECORD.
            if (ResourceTaker.getInstance().shopMainListTaker.delegate!=null){
                if (result){
                    ResourceTaker.getInstance().shopMainListTaker.delegate.processFinish("ShopMainListTaker", "SUCCESS");
                }else{
                    ResourceTaker.getInstance().shopMainListTaker.delegate.processFinish("ShopMainListTaker", "NORECORD");
                }

            }
        }
    }

}
