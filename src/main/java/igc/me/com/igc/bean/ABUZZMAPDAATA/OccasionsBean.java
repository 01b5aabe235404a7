/*
 * Holds one occasion record with the same lists as TenantsBean except that the l list is replaced
 * by dL, a DLBean list; all lists start empty and ext is created up front.
 */
package igc.me.com.igc.bean.ABUZZMAPDAATA;

import java.util.ArrayList;

public class OccasionsBean {
    public String id;
    public String oID;
    public ArrayList<DNBean> dN = new ArrayList<>();
    public ArrayList<DLBean> dL = new ArrayList<>();
    public ArrayList<DIBean> dI = new ArrayList<>();
    public ArrayList<RBean> r = new ArrayList<>();
    public String sSD;
    public String eSD;
    /**
     * sD and eD are a second pair of strings kept apart from sSD and eSD; both pairs stay
     * unparsed.
     */
    public String sD;
    public String eD;
    public String extID;
    public ExtBean ext = new ExtBean();
}
