/*
 * Wraps a single lID string; it is the element type of the l lists.
 */
package igc.me.com.igc.bean.ABUZZMAPDAATA;

public class lBean {
    public String lID;
}
