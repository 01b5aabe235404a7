/*
 * Holds an int pId plus three title strings suffixed Zhs, En and Zht.
 */
package igc.me.com.igc.bean.APIBean;

public class PreferenceBean {
    public int	pId	;
    public String	titleZhs	;
    public String	titleEn	;
    public String	titleZht	;
}
