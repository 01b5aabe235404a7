package igc.me.com.igc.bean;

import igc.me.com.igc.bean.ABUZZMAPDAATA.ABUZZMAPDATABean;

/**
 * Same wrapper shape as QUASALIXJsonResponse: only the ABUZZMAPDATA bean.
 */
public class DiningMainInfoResponse {



    public ABUZZMAPDATABean ABUZZMAPDATA;
}
