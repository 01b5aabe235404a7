/*
 * Holds one language record as nine strings; names such as oId and englisgName are matched exactly
 * as spelled by any mapping done by field name.
 */
package igc.me.com.igc.bean.ABUZZMAPDAATA;

public class LanguagesBean {
    public	String	id	;
    public	String	oId	;
    public	String	englisgName	;
    public	String	nativeName	;
    public	String	localeCode	;
    public	String	dateFormat	;
    public	String	shortDateFormat	;
    public	String	timeFormat	;
    public	String	code	;
}
