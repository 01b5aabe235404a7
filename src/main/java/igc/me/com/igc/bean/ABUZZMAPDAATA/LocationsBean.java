/*
 * Holds id, oID, lID and the x and y values, all kept as unparsed strings.
 */
package igc.me.com.igc.bean.ABUZZMAPDAATA;

public class LocationsBean {
    public String id;
    public String oID;
    public String lID;
    public String x;
    public String y;
}
