/*
 * Pairs a string list l, empty at construction, with a single string d.
 */
package igc.me.com.igc.bean.ABUZZMAPDAATA;

import java.util.ArrayList;

public class DLBean {
    public ArrayList<String> l = new ArrayList<>();
    public String d	;
}
