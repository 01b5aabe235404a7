/*
 * Holds one keyword record; dID and t start as empty string lists and dN as an empty DNBean list.
 */
package igc.me.com.igc.bean.ABUZZMAPDAATA;

import java.util.ArrayList;

public class KeywordsBean {
    public String id;
    public	String	oID	;
    public ArrayList<String> dID = new ArrayList<>();
    public ArrayList<String> t = new ArrayList<>();
    public	ArrayList<DNBean> dN	= new ArrayList<>();
}
