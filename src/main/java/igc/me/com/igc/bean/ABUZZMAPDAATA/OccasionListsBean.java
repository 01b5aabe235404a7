/*
 * Holds one occasion-list record: id, oID, an empty ocID string list, an empty dN list and a new
 * ExtBean.
 */
package igc.me.com.igc.bean.ABUZZMAPDAATA;

import java.util.ArrayList;

public class OccasionListsBean {
    public String id	;
    public String oID	;
    public ArrayList<String> ocID	= new ArrayList<>();
    public	ArrayList<DNBean> dN	= new ArrayList<>();
    public ExtBean ext = new ExtBean();
}
