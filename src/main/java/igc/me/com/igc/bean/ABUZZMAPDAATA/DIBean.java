/*
 * Holds three strings, lID, n and t, all null until assigned.
 */
package igc.me.com.igc.bean.ABUZZMAPDAATA;

public class DIBean {
    public String lID;
    public String n;
    public String t;
}
