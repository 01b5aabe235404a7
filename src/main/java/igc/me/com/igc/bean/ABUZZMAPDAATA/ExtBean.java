/*
 * Flat set of string fields, all null until assigned; it is embedded as the ext field of the list,
 * destination, tenant and occasion beans.
 */
package igc.me.com.igc.bean.ABUZZMAPDAATA;

public class ExtBean {
    public String sN;
    public String sPh;
    public String sWeb;
    public String openHrsMon;
    public String openHrsTue;
    public String openHrsWed;
    public String openHrsThu;
    public String openHrsFri;
    public String openHrsSat;
    public String openHrsSun;
    /**
     * Only the suffixes _1, _5 and _6 are declared for uOpenHrs; there are no fields for other
     * numbers.
     */
    public String uOpenHrs_1;
    public String uOpenHrs_5;
    public String uOpenHrs_6;
    public String pCatID;
    public String rEasyID;
    public String uDT;
    public String siEI;
}
