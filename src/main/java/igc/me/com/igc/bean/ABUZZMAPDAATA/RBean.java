/*
 * Holds three strings, type, mID and lID, all null until set.
 */
package igc.me.com.igc.bean.ABUZZMAPDAATA;

public class RBean {
    public String type;
    public String mID;
    public String lID;
}
