/*
 * Holds the free-space count; freeSpaceNum stays 0 when the JSON leaves it out.
 */
package igc.me.com.igc.bean.parking;

/**
 * Number of free parking spaces.
 */
public class FreeSpaceBean {
    public int freeSpaceNum;

    public int getFreeSpaceNum() {
        return freeSpaceNum;
    }
}
