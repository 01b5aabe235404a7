/*
 * Plain data holder for serverTime and a list of EatEasyAlert entries, each carrying four strings
 * that default to empty.
 */
package igc.me.com.igc.bean;

import java.util.ArrayList;

public class SettingResponse {


    public ArrayList<EatEasyAlert> eatEasyAlertType = new ArrayList<EatEasyAlert>();
    public String serverTime;

    public class EatEasyAlert {
        public String en = "";
        public String sc = "";
        public String tc = "";
        public String val = "";
    }
}
