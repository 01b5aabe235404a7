/*
 * Holds one tenant record with the same fields as DestinationsBean plus extID; lists start empty
 * and ext is created up front.
 */
package igc.me.com.igc.bean.ABUZZMAPDAATA;

import java.util.ArrayList;

public class TenantsBean {
    public String id;
    public String oID;
    public ArrayList<DNBean> dN = new ArrayList<>();
    public ArrayList<lBean> l = new ArrayList<>();
    public ArrayList<DIBean> dI = new ArrayList<>();
    public ArrayList<RBean> r = new ArrayList<>();
    public String sSD;
    public String eSD;
    public String extID;
    public ExtBean ext = new ExtBean();}
