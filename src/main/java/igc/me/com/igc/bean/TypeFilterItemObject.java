/*
 * Plain data holder for one type filter item in sCh_, tCh_ and en_ variants.
 */
package igc.me.com.igc.bean;

public class TypeFilterItemObject {
    public String sCh_typeFilterItem;
    public String tCh_typeFilterItem;
    public String en_typeFilterItem;

}
