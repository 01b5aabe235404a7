/*
 * Holds one category-list record; gID and dN start as empty lists and ext starts as a new ExtBean.
 */
package igc.me.com.igc.bean.ABUZZMAPDAATA;

import java.util.ArrayList;

public class CategoryListsBean {
    public String id	;
    public String oID	;
    public ArrayList<String> gID	= new ArrayList<>();
    public ArrayList<DNBean> dN = new ArrayList<>();
    public ExtBean ext = new ExtBean();
}
