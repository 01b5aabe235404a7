/*
 * Holds one destination record: id, oID, sSD and eSD as strings, four lists of small beans that
 * start empty, and an ExtBean created up front so ext is not null on construction.
 */
package igc.me.com.igc.bean.ABUZZMAPDAATA;

import java.util.ArrayList;

public class DestinationsBean {
    public	String	id	;
    public	String	oID	;
    public ArrayList<DNBean> dN = new ArrayList<>();
    public ArrayList<lBean> l	= new ArrayList<>();
    public ArrayList<DIBean> dI	= new ArrayList<>();
    public ArrayList<RBean> r	= new ArrayList<>();
    public	String	sSD	;
    public	String	eSD	;
    public ExtBean ext = new ExtBean();
}
