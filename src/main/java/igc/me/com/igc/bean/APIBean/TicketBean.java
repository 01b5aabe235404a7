/*
 * Holds nextQueue, currentQueue and three queueDesc values, all as unparsed strings.
 */
package igc.me.com.igc.bean.APIBean;

public class TicketBean {
    public	String	nextQueue	;
    public	String	queueDescEn	;
    public	String	queueDescZhs	;
    public	String	queueDescZht	;
    public	String	currentQueue	;
}
