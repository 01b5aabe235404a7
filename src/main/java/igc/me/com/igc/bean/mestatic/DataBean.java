/*
 * Keeps the parsed parking-map texts both as a list and as a lookup by key. init must run after
 * parkingMap is filled. The lookup map is transient and starts empty, so getParkingMapBean returns
 * null for every key until init has run.
 */
package igc.me.com.igc.bean.mestatic;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The data object of the static text feed. init indexes parkingMap by key; getParkingMapBean
 * returns null for a key that is not there.
 */
public class DataBean {
    public ArrayList<ParkingMapBean> parkingMap = new ArrayList<>();

    /**
     * transient, so Gson neither writes nor fills this map; init is its only source of entries.
     */
    private transient HashMap<String, ParkingMapBean> parkingMapBeanHashMap = new HashMap<>();

    public void init() {
        parkingMapBeanHashMap = new HashMap<>();
        for (ParkingMapBean parkingMapBean : parkingMap) {
            // With duplicate keys, the entry later in the list replaces the earlier one.
            parkingMapBeanHashMap.put(parkingMapBean.key, parkingMapBean);
        }
    }

    public ParkingMapBean getParkingMapBean(String key) {
        return parkingMapBeanHashMap.get(key);
    }
}
