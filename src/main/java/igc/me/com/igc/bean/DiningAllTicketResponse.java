/*
 * Plain data holder for rId, three name variants and a ticket list that starts empty rather than
 * null.
 */
package igc.me.com.igc.bean;

import igc.me.com.igc.bean.APIBean.TicketBean;

import java.util.ArrayList;

public class DiningAllTicketResponse {

    public String rId;
    public String nameEn;
    public String nameZhs;
    public String nameZht;
    public ArrayList<TicketBean> ticket = new ArrayList<TicketBean>();

}
