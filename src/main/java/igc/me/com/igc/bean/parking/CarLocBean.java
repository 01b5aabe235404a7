/*
 * Plain fields for one located car, filled from JSON; nothing here parses inTime or checks the
 * image URLs.
 */
package igc.me.com.igc.bean.parking;

/**
 * One parked car found by plate number. inTime is yyyy-MM-dd HH:mm:ss; the three images are
 * absolute URLs.
 */
public class CarLocBean {
    public String spaceNo;
    public String inTime;
    public String area;
    public String areaLocationImage;
    public String carLocationImage;
    public String carImage;
}
