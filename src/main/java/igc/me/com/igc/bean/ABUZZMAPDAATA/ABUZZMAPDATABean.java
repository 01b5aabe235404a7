/*
 * Plain data holder for one map data set: three scalar strings plus one list per record type, each
 * list holding a bean type declared in this package. It has no methods, so filling the fields and
 * reading them back is left to callers.
 */
package igc.me.com.igc.bean.ABUZZMAPDAATA;

import java.util.ArrayList;

public class ABUZZMAPDATABean {
    /**
     * mapSizeX and mapSizeY are strings here, while VersionBean holds fields of the same names as
     * int, so moving values between the two needs parsing.
     */
    public	String	mapSizeX	;
    public	String	mapSizeY	;
    public	String	version	;
    /**
     * Every list is created empty at construction, so a new instance can be iterated before any
     * data is added.
     */
    public ArrayList<LanguagesBean> languages = new ArrayList<>();
    public ArrayList<LevelsBean> levels = new ArrayList<>();
    public ArrayList<LocationsBean> locations = new ArrayList<>();
    public ArrayList<GroupsBean> groups = new ArrayList<>();
    public ArrayList<GroupListsBean> groupLists = new ArrayList<>();
    public ArrayList<CategoriesBean> categories = new ArrayList<>();
    public ArrayList<CategoryListsBean> categoryLists = new ArrayList<>();
    public ArrayList<InstructionsBean> instructions = new ArrayList<>();
    public ArrayList<TenantsBean> tenants = new ArrayList<>();
    public ArrayList<DestinationsBean> destinations = new ArrayList<>();
    public ArrayList<DestClassesBean> destClasses = new ArrayList<>();
    public ArrayList<KeywordTypesBean> keywordTypes = new ArrayList<>();
    public ArrayList<KeywordsBean> keywords = new ArrayList<>();
    public ArrayList<OccasionsBean> occasions = new ArrayList<>();
    public ArrayList<OccasionListsBean> occasionLists = new ArrayList<>();

}
