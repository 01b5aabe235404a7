/*
 * Builds a searchable, filterable list of dining shops from map and resource data held by
 * ResourceTaker, and answers type, level and keyword queries against it. getData starts an
 * AsyncTask. Its background step picks the categories named by the food category list, plus a
 * new-shops category when it has shops, and collects their shop ids. It then turns each matching
 * tenant into a DiningMainListObject with names, images, type labels and levels in three
 * languages, and builds index-aligned type filter lists and a fixed level list. When the task ends
 * it reports "SUCCESS" or "NORECORD" through the delegate of ResourceTaker's diningMainListTaker.
 * getResult, getTypeFilterItem, getLevelFilterItem and isHvNewShop read what the task filled, so
 * they give useful answers only after that report.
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
import igc.me.com.igc.bean.DiningMainListObject;
import igc.me.com.igc.bean.ResourceSet.MediaBean;
import igc.me.com.igc.bean.TypeFilterItemObject;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.IGCUtility;
import igc.me.com.igc.util.LocalDataProcessInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class DiningMainListTaker {

    /**
     * The three "all" type labels are both the first entry of the type filter lists and the
     * sentinel that getResult turns into "--" to mean no type filter; the three "all" level labels
     * below play the same part for levels.
     */
    private static final String EN_STR_ALL_CATEGORY = "All Categories";
    private static final String TCH_STR_ALL_CATEGORY = "全部分類";
    private static final String SCH_STR_ALL_CATEGORY = "全部分类";
    private static final String EN_ALL_LEVEL = "All Levels" ;
    private static final String TCH_ALL_LEVEL = "全部樓層" ;
    private static final String SCH_ALL_LEVEL = "全部楼层" ;
    /**
     * oID of the category list whose gID holds the oIDs of the dining categories used to select
     * shops and build type filters.
     */
    private static final String FOOD_CATEGORY_ID = "FoodCategoryList" ;
    /**
     * oID of the category whose dID lists new shops; when that list is non-empty the category is
     * put in front of the dining categories and gets its own filter entry.
     */
    private static final String NEW_SHOP_ID = "NewShops_Dining" ;

    /**
     * Receives processFinish from onPostExecute, which reads it through ResourceTaker's
     * diningMainListTaker rather than through this instance; left null, no completion is reported.
     */
    public LocalDataProcessInterface delegate = null;

    /**
     * Set by the background task when the new-shops category has at least one shop id; false until
     * the load has run.
     */
    boolean hvNewShop = false ;

    /**
     * Master list of shops, one per matched tenant, sorted case-insensitively by English name at
     * the end of the load; getResult filters it and, with no filter active, returns this very
     * list.
     */
    public ArrayList<DiningMainListObject> allDiningMainListObjectArrayList = new ArrayList<DiningMainListObject>();
    /**
     * Type filter entries in display order: the all-categories entry, then the new-shops entry
     * when present, then the dining categories sorted by English label.
     */
    ArrayList<TypeFilterItemObject> typeFilterItemObjectArrayList = new ArrayList<TypeFilterItemObject>();

    /**
     * Per-language copies of the type filter labels, filled in one pass over the entries so that a
     * spinner position names the same category in every language.
     */
    ArrayList<String> en_typeFilterItem = new ArrayList<String>() ;
    ArrayList<String> tCh_typeFilterItem = new ArrayList<String>() ;
    ArrayList<String> sCh_typeFilterItem = new ArrayList<String>() ;

    /**
     * Levels found while resolving shop locations, one add per location reference that resolves,
     * so the same level can appear many times.
     */
    ArrayList<LevelsBean> levelFilterObjectArrayList = new ArrayList<LevelsBean>();
    ArrayList<LevelsBean> distinctLevelFilterObjectArrayList = new ArrayList<LevelsBean>();

    /**
     * Fixed level short names offered as level filters, filled only at the end of a successful
     * load; getLevelFilterItem adds the all-levels label in front.
     */
    ArrayList<String> stringLevelFitlerArrayList = new ArrayList<String>();

    /**
     * Returns at once; the lists are filled on a background thread, so callers wait for the
     * delegate's processFinish before reading them. The task adds to the existing lists without
     * clearing them.
     */
    public void getData(){
        getLocalData localData = new getLocalData() ;
        localData.execute();
    }

    /**
     * Positions index the lists from getTypeFilterItem and getLevelFilterItem, where 0 is the all
     * entry; searchKeyWords must not be null and "" means no keyword filter. Example in English:
     * type 0, level 2, "" gives type "All Categories", turned into "--", and level "B2", so only
     * the level filter is built and the shops whose shopLevel holds "B2" come back in name order.
     */
    public ArrayList<DiningMainListObject> getResult(int typeSpinnerPosition , int levelSpinnerPosition , String searchKeyWords){
        ArrayList<DiningMainListObject> firstResult;

        // get throws IndexOutOfBoundsException for a position past the list; before the load
        // completes the type list is empty, so even position 0 fails there.
        String type = getTypeFilterItem().get(typeSpinnerPosition) ;
        String level = getLevelFilterItem().get(levelSpinnerPosition) ;

        ArrayList<DiningMainListObject> filterByTypeDiningMainListObjectArrayList = new ArrayList<DiningMainListObject>();
        ArrayList<DiningMainListObject> filterByLevelDiningMainListObjectArrayList = new ArrayList<DiningMainListObject>();
        ArrayList<DiningMainListObject> filterByKeyWordsDiningMainListObjectArrayList = new ArrayList<DiningMainListObject>();

        ArrayList<DiningMainListObject> filterDiningMainListObjectArrayList = new ArrayList<DiningMainListObject>();


        // All three languages are checked so the sentinel is recognised whichever language list
        // the spinner was built from.
        if(type.equals(EN_STR_ALL_CATEGORY) || type.equals(TCH_STR_ALL_CATEGORY) || type.equals(SCH_STR_ALL_CATEGORY)){
            type = "--";
        }

        if(level.equals(EN_ALL_LEVEL) || level.equals(TCH_ALL_LEVEL) || level.equals(SCH_ALL_LEVEL)){
            level = "--" ;
        }

        // This branch hands back the master list object itself, while any active filter produces a
        // fresh list further down.
        if(type.equals("--") && level.equals("--") && searchKeyWords.equals("")){
            firstResult = allDiningMainListObjectArrayList ;
        }else {

            if (!type.equals("--")) {
                // A shop is added at most once, by the first language whose type list matches
                nextShop:
                for (DiningMainListObject d : allDiningMainListObjectArrayList) {
                    // The type string is in the current language but is compared exactly,
                    // case-sensitively, with the shop's labels in all three languages, so a match
                    // in any one of them selects the shop.
                    for (String t : d.en_searchTypeArray) {
                        if (t.equals(type)) {
                            filterByTypeDiningMainListObjectArrayList.add(d);
                            continue nextShop;
                        }
                    }
                    for (String t : d.tCh_searchTypeArray) {
                        if (t.equals(type)) {
                            filterByTypeDiningMainListObjectArrayList.add(d);
                            continue nextShop;
                        }
                    }
                    // The last language needs only break, because leaving this loop already moves
                    // on to the next shop.
                    for (String t : d.sCh_searchTypeArray) {
                        if (t.equals(type)) {
                            filterByTypeDiningMainListObjectArrayList.add(d);
                            break;
                        }
                    }

                }
            }
            // break stops at the first matching level, so a shop whose shopLevel lists the same
            // level twice is added once.
            if (!level.equals("--")) {
                for (DiningMainListObject d : allDiningMainListObjectArrayList) {
                    for (String l : d.shopLevel) {
                        if (l.equals(level)) {
                            filterByLevelDiningMainListObjectArrayList.add(d);
                            break;
                        }
                    }

                }
            }
            // Case-insensitive substring match tried on the English, then traditional, then
            // simplified name, skipping null names; the else-if chain adds a shop at most once.
            // Example: "BAR" matches an English name "Noodle Bar" because both sides are
            // lower-cased to "bar" and "noodle bar".
            if (!searchKeyWords.equals("")) {
                for (DiningMainListObject d : allDiningMainListObjectArrayList) {

                        if(d.en_shopName != null && d.en_shopName.toLowerCase().contains(searchKeyWords.toLowerCase())){
                            filterByKeyWordsDiningMainListObjectArrayList.add(d);
                        } else if(d.tCh_shopName != null &&  d.tCh_shopName.toLowerCase().contains(searchKeyWords.toLowerCase())){
                            filterByKeyWordsDiningMainListObjectArrayList.add(d);
                        } else if(d.sCh_shopName != null && d.sCh_shopName.toLowerCase().contains(searchKeyWords.toLowerCase())){
                            filterByKeyWordsDiningMainListObjectArrayList.add(d);
                        }


                }
            }

            // Each active filter narrows the list, so only shops that match every active filter
            // are returned, in the order of the master list.
            filterDiningMainListObjectArrayList.addAll(allDiningMainListObjectArrayList);
            // The filter lists hold the very objects from the master list, so retainAll keeps each
            // shop that was added to the filter list for this active criterion.
            if (!type.equals("--")) {
                filterDiningMainListObjectArrayList.retainAll(filterByTypeDiningMainListObjectArrayList);
            }
            if (!level.equals("--")) {
                filterDiningMainListObjectArrayList.retainAll(filterByLevelDiningMainListObjectArrayList);
            }
            if (!searchKeyWords.equals("")) {
                filterDiningMainListObjectArrayList.retainAll(filterByKeyWordsDiningMainListObjectArrayList);

            }

            // This list is new on each call, so changing it does not touch the master list.
            firstResult = filterDiningMainListObjectArrayList ;
        }

        return firstResult;
    }
    /**
     * Meaningful only after the load; when true, type position 1 is the new-shops entry.
     */
    public boolean isHvNewShop() {
        return hvNewShop ;
    }

    /**
     * Picks the per-language list by ResourceTaker's current language, falling back to the
     * simplified Chinese list for any language other than the three checked. The stored list is
     * returned, not a copy.
     */
    public ArrayList<String> getTypeFilterItem(){


        return ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.T_CH_LANGUAGE)?
                    tCh_typeFilterItem:
                ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.S_CH_LANGUAGE)?
                    sCh_typeFilterItem:
                        ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.EN_LANGUAGE)?
                                en_typeFilterItem:
                                    sCh_typeFilterItem ;
    }

    /**
     * Builds a new list on each call, so adding the label does not alter the stored fixed list;
     * the result holds 1 entry before the load and 9 after it.
     */
    public ArrayList<String> getLevelFilterItem(){

       ArrayList<String> tempStringLevelFitlerArrayList = new ArrayList<String>() ;

        tempStringLevelFitlerArrayList.addAll(stringLevelFitlerArrayList);

        String allLevel ;
            if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.EN_LANGUAGE)){
                allLevel = EN_ALL_LEVEL ;
            }else if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.T_CH_LANGUAGE)){
                allLevel = TCH_ALL_LEVEL ;
            }else{
                allLevel = SCH_ALL_LEVEL ;
            }

        // Index 0 is the all-levels label so that position 0 maps to the sentinel getResult checks
        // for.
        tempStringLevelFitlerArrayList.add(0, allLevel);
        return tempStringLevelFitlerArrayList;
    }

    /**
     * Case-insensitive ordering by English name, applied once to the master list at the end of the
     * load.
     */
    public class ShopNameComparator implements Comparator<DiningMainListObject> {

        @Override

        public int compare(DiningMainListObject arg0, DiningMainListObject arg1) {

            // A shop without an English name (lID "1") sorts as an empty name.
            String n0 = arg0.en_shopName == null ? "" : arg0.en_shopName;
            String n1 = arg1.en_shopName == null ? "" : arg1.en_shopName;
            return n0.toLowerCase().compareTo(n1.toLowerCase());
        }
    }
    /**
     * Orders filter entries by English label only, case-insensitively, so the Chinese lists follow
     * the English order; a label left as " " sorts before any label starting with a letter or
     * digit.
     */
    public class TypeFilterComparator implements Comparator<TypeFilterItemObject> {

        @Override

        public int compare(TypeFilterItemObject arg0, TypeFilterItemObject arg1) {

            return arg0.en_typeFilterItem.toLowerCase().compareTo(arg1.en_typeFilterItem.toLowerCase());

        }
    }

    /**
     * Orders levels by ascending displayOrder: the difference is negative when arg0 comes first,
     * zero when the orders match.
     */
    public class LevelFilterComparator implements Comparator<LevelsBean> {

        @Override

        public int compare(LevelsBean arg0, LevelsBean arg1) {

            // Example: displayOrder 2 against 5 gives -3, so the first level sorts earlier.
            return  arg0.displayOrder - arg1.displayOrder;

        }
    }



        /**
         * doInBackground builds every list off the main thread; onPostExecute then runs on the
         * main thread and reports the outcome.
         */
        private class getLocalData extends AsyncTask<Void, Void, Boolean> {

            @Override
            protected Boolean doInBackground(Void... paramArrays) {

                Boolean dataResult = true;

                ArrayList<String> allTypeIDArray = new ArrayList<String>();
                ArrayList<ArrayList<String>> allRestaurantsIDByTypeArray = new ArrayList<ArrayList<String>>();
                ArrayList<String> allRestaurantsIDArray = new ArrayList<String>();
                ArrayList<TenantsBean> restaurantTenantsBeanArray = new ArrayList<TenantsBean>();

                // All inputs come from results ResourceTaker has already parsed: map data for
                // categories, tenants, levels and locations, and resource data for media.
                ArrayList<CategoryListsBean> categoryListsBeansArray = ResourceTaker.getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.categoryLists;
                ArrayList<CategoriesBean> categoriesBeansArray = ResourceTaker.getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.categories;
                ArrayList<TenantsBean> tenantsBeanArray = ResourceTaker.getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.tenants;
                ArrayList<MediaBean> mediaBeansArrayList = ResourceTaker.getInstance().resourceSetJsonTaker.getResult().ABUZZRESDATA.media;
                ArrayList<LevelsBean> levelsBeanArray = ResourceTaker.getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.levels;
                ArrayList<LocationsBean> locationBeanArray = ResourceTaker.getInstance().quasalixJsonTaker.getResult().ABUZZMAPDATA.locations;

                ArrayList<String> menu_imageID_Array = new ArrayList<String>();

                // Each nested else below sets false: no category lists, no dining or new-shop
                // category ids, no shop ids, or no tenant matching those ids.
                if (categoryListsBeansArray.size() > 0) {

                    for (CategoryListsBean categoryListsBean : categoryListsBeansArray) {
                        if (categoryListsBean.oID != null) {
                            if (categoryListsBean.oID.equals(FOOD_CATEGORY_ID)) {
                                // If several category lists carry this oID, the last one read
                                // wins.
                                allTypeIDArray = categoryListsBean.gID;
                            }
                        }
                    }

                    // Putting the new-shops id first makes its shops part of the selection and
                    // lets its labels reach each member shop's searchType arrays like any other
                    // category.
                    for (CategoriesBean categoriesBeans : categoriesBeansArray) {
                        if (categoriesBeans.oID.equals(NEW_SHOP_ID)) {
                            if (categoriesBeans.dID.size() > 0) {
                                allTypeIDArray.add(0, NEW_SHOP_ID);
                                hvNewShop = true;
                            }
                        }
                    }


                    if (allTypeIDArray.size() > 0) {

                        // For each category id, every category with that oID contributes its dID
                        // list; an id with no category contributes nothing.
                        for (String typeID : allTypeIDArray) {

                            for (CategoriesBean categoriesBeans : categoriesBeansArray) {

                                if (categoriesBeans.oID != null) {
                                    if (categoriesBeans.oID.equals(typeID)) {
                                        allRestaurantsIDByTypeArray.add(categoriesBeans.dID);
                                    }

                                }
                            }
                        }


                        // Flattening keeps repeats: a shop listed in two categories appears twice
                        // until the next step.
                        for (ArrayList<String> restaurantsIDByTypeArray : allRestaurantsIDByTypeArray) {
                            for (String restaurantsID : restaurantsIDByTypeArray) {
                                allRestaurantsIDArray.add(restaurantsID);
                            }
                        }

                        // The HashSet drops repeated ids but loses their order; the name sort at
                        // the end sets the final order.
                        Set<String> hs = new HashSet<>();
                        hs.addAll(allRestaurantsIDArray);
                        allRestaurantsIDArray.clear();
                        allRestaurantsIDArray.addAll(hs);

                        if (allRestaurantsIDArray.size() > 0) {

                            // A tenant is picked when its oID equals a shop id; with ids now
                            // unique, a tenant is picked once unless several tenants share one
                            // oID.
                            for (String restaurantID : allRestaurantsIDArray) {
                                for (TenantsBean tenantsBean : tenantsBeanArray) {
                                    if (restaurantID.equals(tenantsBean.oID)) {
                                        restaurantTenantsBeanArray.add(tenantsBean);

                                    }
                                }
                            }

                            if (restaurantTenantsBeanArray.size() > 0) {

                                for (TenantsBean restaurantTenantsBean : restaurantTenantsBeanArray) {

                                    String en_imageID = "";
                                    String sCh_imageID = "";
                                    String tCh_imageID = "";
                                    // The menu id buffer is shared across tenants, so it is
                                    // emptied here to keep one shop's menu ids out of the next
                                    // shop.
                                    menu_imageID_Array.clear();

                                    DiningMainListObject diningMainListObject = new DiningMainListObject();
                                    diningMainListObject.id = restaurantTenantsBean.id;
                                    diningMainListObject.oID = restaurantTenantsBean.oID;
                                    diningMainListObject.extID = restaurantTenantsBean.extID;
                                    diningMainListObject.rEasyID = restaurantTenantsBean.ext.rEasyID;
                                    // Shop number and opening hours go through
                                    // IGCUtility.unescaper, while phone, web link and names are
                                    // copied as they are.
                                    diningMainListObject.shopNum = IGCUtility.unescaper(restaurantTenantsBean.ext.sN);
                                    diningMainListObject.shopTel = restaurantTenantsBean.ext.sPh;
                                    diningMainListObject.shopWebLink = restaurantTenantsBean.ext.sWeb;
                                    diningMainListObject.en_openHour = IGCUtility.unescaper(restaurantTenantsBean.ext.uOpenHrs_1);
                                    diningMainListObject.sCh_openHour = IGCUtility.unescaper(restaurantTenantsBean.ext.uOpenHrs_5);
                                    diningMainListObject.tCh_openHour = IGCUtility.unescaper(restaurantTenantsBean.ext.uOpenHrs_6);
                                    // lID "6", "5" and "1" fill the traditional Chinese,
                                    // simplified Chinese and English name; a later entry with the
                                    // same lID overwrites, and a missing language leaves that name
                                    // null.
                                    for (DNBean dnBean : restaurantTenantsBean.dN) {
                                        if (dnBean.lID != null) {
                                            if (dnBean.lID.equals("6")) {
                                                diningMainListObject.tCh_shopName = dnBean.n;
                                            }
                                            if (dnBean.lID.equals("5")) {
                                                diningMainListObject.sCh_shopName = dnBean.n;
                                            }
                                            if (dnBean.lID.equals("1")) {
                                                diningMainListObject.en_shopName = dnBean.n;
                                            }

                                        }
                                    }

                                    // Logo image ids come from entries of type "l", with
                                    // language-specific entries taking precedence over entries
                                    // that carry no lID.
                                    for (RBean rBean : restaurantTenantsBean.r) {

                                        if (rBean != null) {
                                            if (rBean.lID != null) {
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
                                                // An entry without lID fills only languages still
                                                // empty, so it acts as a default. Example: [{no lID,
                                                // "A"}, {lID "1", "B"}] gives tCh "A", sCh "A", en
                                                // "B", and the reverse order gives the same result.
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

                                        // Entries typed menu01 to menu10 are menu images; their
                                        // ids are collected in the order of r.
                                        if (rBean != null && rBean.type != null) {
                                            if (rBean.type.equals("menu01") || rBean.type.equals("menu02") || rBean.type.equals("menu03") || rBean.type.equals("menu04") || rBean.type.equals("menu05")
                                                    || rBean.type.equals("menu06") || rBean.type.equals("menu07") || rBean.type.equals("menu08") || rBean.type.equals("menu09") || rBean.type.equals("menu10")) {
                                                menu_imageID_Array.add(rBean.mID);
                                            }
                                        }

                                    }
                                    // The outer loop runs over media, so the logo and menu URLs
                                    // are taken in media order; menu URLs therefore follow the
                                    // media list, not the menu numbering.
                                    for (MediaBean mediaBean : mediaBeansArrayList) {
                                        if (mediaBean != null) {

                                            if (mediaBean.oID != null && mediaBean.type != null) {

                                                if (mediaBean.oID.equals(tCh_imageID) && mediaBean.type.equals("l")) {
                                                    diningMainListObject.tCh_imgUrl = mediaBean.url;
                                                }
                                                if (mediaBean.oID.equals(sCh_imageID) && mediaBean.type.equals("l")) {
                                                    diningMainListObject.sCh_imgUrl = mediaBean.url;
                                                }
                                                if (mediaBean.oID.equals(en_imageID) && mediaBean.type.equals("l")) {
                                                    diningMainListObject.en_imgUrl = mediaBean.url;
                                                }
                                                // Unlike the logo lookups, menu matches do not check
                                                // the media type, and a media id listed twice among
                                                // the menu ids is added twice.
                                                for (String menu_imageID : menu_imageID_Array) {
                                                    if (mediaBean.oID.equals(menu_imageID)) {
                                                        diningMainListObject.menu_imageUrl_array.add(mediaBean.url);
                                                    }
                                                }

                                            }
                                        }
                                    }
                                    // The primary category is found by comparing ext.pCatID with
                                    // each category's id, not its oID; its display names become
                                    // the shop type labels, which stay null when pCatID is null or
                                    // unmatched.
                                    for (CategoriesBean categoriesBean : categoriesBeansArray) {
                                        if (restaurantTenantsBean.ext.pCatID != null) {
                                            if (restaurantTenantsBean.ext.pCatID.equals(categoriesBean.id)) {
                                                for (DNBean dnBean : categoriesBean.dN) {
                                                    if ("6".equals(dnBean.lID)) {
                                                        diningMainListObject.tCh_shopType = dnBean.n;
                                                    }
                                                    if ("5".equals(dnBean.lID)) {
                                                        diningMainListObject.sCh_shopType = dnBean.n;
                                                    }
                                                    if ("1".equals(dnBean.lID)) {
                                                        diningMainListObject.en_shopType = dnBean.n;
                                                    }
                                                }
                                            }

                                        }


                                    }


                                    // Always true at this point, since the enclosing branch
                                    // already required at least one category id.
                                    if (allTypeIDArray.size() > 0) {

                                        // Every selected category that lists this shop, new shops
                                        // included, appends its display names, so a shop can carry
                                        // several type labels, each one equal to a filter label
                                        // getResult may compare against.
                                        for (String typeID : allTypeIDArray) {
                                            for (CategoriesBean categoriesBeans : categoriesBeansArray) {
                                                if (categoriesBeans.oID != null) {
                                                    if (categoriesBeans.oID.equals(typeID)) {
                                                        for (String restaurantID : categoriesBeans.dID) {
                                                            if (restaurantTenantsBean.oID.equals(restaurantID)) {
                                                                for (DNBean dnBean : categoriesBeans.dN) {

                                                                    if ("6".equals(dnBean.lID)) {
                                                                        diningMainListObject.tCh_searchTypeArray.add(dnBean.n);
                                                                    }
                                                                    if ("5".equals(dnBean.lID)) {
                                                                        diningMainListObject.sCh_searchTypeArray.add(dnBean.n);
                                                                    }
                                                                    if ("1".equals(dnBean.lID)) {
                                                                        diningMainListObject.en_searchTypeArray.add(dnBean.n);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }


                                        // Each location reference contributes the first level found for it
                                        nextLocationRef:
                                        for(lBean lBean : restaurantTenantsBean.l){
                                            for(LocationsBean locationsBean : locationBeanArray){
                                                if(lBean.lID.equals(locationsBean.oID)){
                                                    for(LevelsBean levelsBean : levelsBeanArray){
                                                        if(levelsBean.oID.equals(locationsBean.lID)){
                                                            diningMainListObject.shopLevel.add(levelsBean.shortName);
                                                            levelFilterObjectArrayList.add(levelsBean);
                                                            continue nextLocationRef;
                                                        }
                                                    }
                                                }
                                            }

                                        }


                                        // Only shops built here enter the master list, which later
                                        // decides which categories earn a filter entry.
                                        allDiningMainListObjectArrayList.add(diningMainListObject);
                                    } else {
                                        return false;
                                    }

                                }

                                // Type entries are built after every shop exists, so a category
                                // gets an entry only when a built shop's oID appears in its dID.
                                if (allTypeIDArray.size() > 0) {

                                    for (String typeID : allTypeIDArray) {
                                        if (!typeID.equals(NEW_SHOP_ID)) {

                                            // One filter item per category that contains at least one listed shop
                                            nextCategory:
                                            for (CategoriesBean categoriesBeans : categoriesBeansArray) {
                                                // Categories without dID are skipped; if two
                                                // categories share one oID, each can produce its own
                                                // entry.
                                                if (typeID.equals(categoriesBeans.oID) && categoriesBeans.dID != null) {
                                                    for (String shopId : categoriesBeans.dID) {

                                                        for (DiningMainListObject d : allDiningMainListObjectArrayList) {
                                                            if (d.oID.equals(shopId) && categoriesBeans.dN != null) {

                                                                TypeFilterItemObject typeFilterItemObject = new TypeFilterItemObject();

                                                                // Labels start as " " so that a language without a
                                                                // display name still gives a non-null label to the
                                                                // comparator and to the spinner lists.
                                                                typeFilterItemObject.tCh_typeFilterItem = " ";
                                                                typeFilterItemObject.sCh_typeFilterItem = " ";
                                                                typeFilterItemObject.en_typeFilterItem = " ";

                                                                for (DNBean displayName : categoriesBeans.dN) {
                                                                    if ("6".equals(displayName.lID)) {
                                                                        typeFilterItemObject.tCh_typeFilterItem = displayName.n;
                                                                    }
                                                                    if ("5".equals(displayName.lID)) {
                                                                        typeFilterItemObject.sCh_typeFilterItem = displayName.n;
                                                                    }
                                                                    if ("1".equals(displayName.lID)) {
                                                                        typeFilterItemObject.en_typeFilterItem = displayName.n;
                                                                    }


                                                                }
                                                                // Leaving for the next category here stops the scan
                                                                // after the first listed shop is found.
                                                                typeFilterItemObjectArrayList.add(typeFilterItemObject);
                                                                continue nextCategory;
                                                            }
                                                        }

                                                    }

                                                }

                                            }

                                        }

                                    }
                                }
                                // Sorting happens before the new-shops and all entries are put in
                                // front, so those two stay at the top. Example: English labels
                                // "Cafe" and "asian" sort to "asian", "Cafe".
                                Collections.sort(typeFilterItemObjectArrayList,new TypeFilterComparator());



                                // The new-shops entry is added whenever hvNewShop is set, using
                                // that category's own display names, without checking which of its
                                // shops were built.
                                if(hvNewShop){
                                    for (CategoriesBean categoriesBeans : categoriesBeansArray) {
                                        if (categoriesBeans.oID.equals(NEW_SHOP_ID)) {

                                            if (categoriesBeans.dN != null) {

                                                        TypeFilterItemObject typeFilterItemObject = new TypeFilterItemObject();

                                                        typeFilterItemObject.tCh_typeFilterItem = " ";
                                                        typeFilterItemObject.sCh_typeFilterItem = " ";
                                                        typeFilterItemObject.en_typeFilterItem = " ";

                                                        for (DNBean displayName : categoriesBeans.dN) {
                                                            if ("6".equals(displayName.lID)) {
                                                                typeFilterItemObject.tCh_typeFilterItem = displayName.n;
                                                            }
                                                            if ("5".equals(displayName.lID)) {
                                                                typeFilterItemObject.sCh_typeFilterItem = displayName.n;
                                                            }
                                                            if ("1".equals(displayName.lID)) {
                                                                typeFilterItemObject.en_typeFilterItem = displayName.n;
                                                            }


                                                        }
                                                        // Inserted at 0 here and pushed to index 1 by the
                                                        // all-categories entry below.
                                                        typeFilterItemObjectArrayList.add(0, typeFilterItemObject);


                                            }
                                        }
                                    }

                                }
                                TypeFilterItemObject typeFilterItemObject = new TypeFilterItemObject();
                                typeFilterItemObject.en_typeFilterItem = EN_STR_ALL_CATEGORY ;
                                typeFilterItemObject.sCh_typeFilterItem = SCH_STR_ALL_CATEGORY ;
                                typeFilterItemObject.tCh_typeFilterItem = TCH_STR_ALL_CATEGORY ;

                                // Example final English list: "All Categories", the new-shops
                                // label, "asian", "Cafe"; getResult maps position 0 back to the
                                // sentinel.
                                typeFilterItemObjectArrayList.add(0,typeFilterItemObject);

                                // One pass over the entries fills the three lists in the same
                                // order, keeping their indexes aligned.
                                for(TypeFilterItemObject t : typeFilterItemObjectArrayList){
                                    en_typeFilterItem.add(t.en_typeFilterItem) ;
                                    tCh_typeFilterItem.add(t.tCh_typeFilterItem) ;
                                    sCh_typeFilterItem.add(t.sCh_typeFilterItem) ;
                                }

                                // The level choices are fixed and independent of the levels found
                                // in the data; a shop on a level with any other short name can
                                // never be picked by the level filter. The add order is the
                                // spinner order after the all entry.
                                stringLevelFitlerArrayList.add("B1");
                                stringLevelFitlerArrayList.add("B2");
                                stringLevelFitlerArrayList.add("L1");
                                stringLevelFitlerArrayList.add("L2");
                                stringLevelFitlerArrayList.add("L3");
                                stringLevelFitlerArrayList.add("L4");
                                stringLevelFitlerArrayList.add("L5");
                                stringLevelFitlerArrayList.add("L6");

                                // Gives the master list its final order, replacing the order lost
                                // when ids passed through the HashSet.
                                Collections.sort(allDiningMainListObjectArrayList,new ShopNameComparator());

                            } else {
                                dataResult = false;

                            }
                        } else {
                            dataResult = false;

                        }
                    } else {
                        dataResult = false;

                    }
                } else {
                    dataResult = false;

                }

                // true only when the innermost branch completed; every emptiness check on the way
                // sets false instead.
                return dataResult ;
            }

            @Override
            protected void onPostExecute(Boolean dataResult) {

                // The delegate is read from ResourceTaker's instance; with no delegate nothing is
                // reported. The source name is "DiningMainListTaker" and the status is "SUCCESS"
                // when data was built, otherwise "NORECORD".
                if(ResourceTaker.getInstance().diningMainListTaker.delegate !=null) {
                    if (dataResult == true) {
                        ResourceTaker.getInstance().diningMainListTaker.delegate.processFinish("DiningMainListTaker", "SUCCESS");
                    } else {
                        ResourceTaker.getInstance().diningMainListTaker.delegate.processFinish("DiningMainListTaker", "NORECORD");
                    }
                }

            }
        }
}
