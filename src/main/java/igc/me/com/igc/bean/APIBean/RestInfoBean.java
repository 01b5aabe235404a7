/*
 * Holds five strings: lastOrderTime and two start and close pairs numbered 1 and 2.
 */
package igc.me.com.igc.bean.APIBean;

public class RestInfoBean {
    public String lastOrderTime	;
    public String start1	;
    public String close1	;
    public String start2	;
    public String close2	;
}
