/*
 * Holds one category record as public fields; dID starts as an empty string list and dN as an
 * empty DNBean list.
 */
package igc.me.com.igc.bean.ABUZZMAPDAATA;

import java.util.ArrayList;

public class CategoriesBean {
    public String id;
    public String oID;
    public String extID;
    public String sSD;
    public String eSD;
    public ArrayList<String> dID = new ArrayList<>();
    public ArrayList<DNBean> dN = new ArrayList<>();
}
