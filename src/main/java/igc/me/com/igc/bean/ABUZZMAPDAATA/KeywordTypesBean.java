/*
 * Holds only id and oID strings, both null until set.
 */
package igc.me.com.igc.bean.ABUZZMAPDAATA;

public class KeywordTypesBean {
    public String id;
    public	String	oID	;
}
