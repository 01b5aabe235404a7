/*
 * Holds one level record; displayOrder is an int defaulting to 0, the other fields are strings
 * defaulting to null.
 */
package igc.me.com.igc.bean.ABUZZMAPDAATA;

public class LevelsBean {
    public String id;
    public String oID;
    public String shortName;
    public	String	longName	;
    public	String	mapTag	;
    public	int displayOrder	;
}
