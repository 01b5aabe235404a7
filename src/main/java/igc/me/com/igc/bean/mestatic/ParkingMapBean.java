/*
 * One key and content pair of static text; DataBean indexes these by key, and getContent returns
 * content as parsed, possibly null.
 */
package igc.me.com.igc.bean.mestatic;

/**
 * One static text of the parking map screen, such as the "address" or the "phone" entry.
 */
public class ParkingMapBean {
    public String key;
    public String content;

    public String getContent() {
        return content;
    }
}
