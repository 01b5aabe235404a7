/*
 * Holds one group record; here the name list is spelled dn and the start field sSd, so any mapping
 * by field name must use that casing.
 */
package igc.me.com.igc.bean.ABUZZMAPDAATA;

import java.util.ArrayList;

public class GroupsBean {
    public	String	id	;
    public	String	oID	;
    public ArrayList<String> dID = new ArrayList<>();
    public	ArrayList<DNBean> dn	= new ArrayList<>();
    public	String	sSd	;
    public	String	eSD	;
}
