/*
 * Holds mapSizeX and mapSizeY as ints defaulting to 0, plus a version string.
 */
package igc.me.com.igc.bean.ABUZZMAPDAATA;

public class VersionBean {
    public int mapSizeX;
    public int mapSizeY;
    public String version	;
}
