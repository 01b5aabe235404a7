/*
 * Pairs two strings, n and lID; it is the element type of the dN lists.
 */
package igc.me.com.igc.bean.ABUZZMAPDAATA;

public class DNBean {
    public String n;
    public String lID;
}
