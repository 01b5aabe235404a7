/*
 * Same shape as CategoryListsBean: id, oID, empty gID and dN lists, and a new ExtBean.
 */
package igc.me.com.igc.bean.ABUZZMAPDAATA;

import java.util.ArrayList;

public class GroupListsBean {
    public String id;
    public String oID;
    public ArrayList<String> gID = new ArrayList<>();
    public	ArrayList<DNBean> dN	= new ArrayList<>();
    public ExtBean ext = new ExtBean();
}
