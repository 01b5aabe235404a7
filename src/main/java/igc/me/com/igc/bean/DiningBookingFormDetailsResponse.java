/*
 * Plain data holder for three enable flags, three suspend texts, maxGuest, a RestInfoBean, and
 * ticket and preference lists. The bean and both lists start non-null, so a new instance holds
 * empty values instead of null.
 */
package igc.me.com.igc.bean;

import igc.me.com.igc.bean.APIBean.PreferenceBean;
import igc.me.com.igc.bean.APIBean.RestInfoBean;
import igc.me.com.igc.bean.APIBean.TicketBean;

import java.util.ArrayList;

public class DiningBookingFormDetailsResponse {

    public boolean reservationEnable;
    public boolean orderEnable;
    public boolean phoneEnable;
    public String suspendEn;
    public String suspendZhs;
    public String suspendZht;
    public int maxGuest;
    public RestInfoBean restInfo = new RestInfoBean();
    public ArrayList<TicketBean> ticket = new ArrayList<TicketBean>();
    public ArrayList<PreferenceBean> preference = new ArrayList<PreferenceBean>();

}
