/*
 * Holds only two strings, id and oID, both null until set.
 */
package igc.me.com.igc.bean.ABUZZMAPDAATA;

public class DestClassesBean {
    public String id;
    public	String	oID	;
}
