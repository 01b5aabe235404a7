/*
 * Holds an id, an oID and a DNBean list that starts empty.
 */
package igc.me.com.igc.bean.ABUZZMAPDAATA;

import java.util.ArrayList;

public class InstructionsBean {
    public String id;
    public String oID;
    public ArrayList<DNBean> dN = new ArrayList<>();
}
