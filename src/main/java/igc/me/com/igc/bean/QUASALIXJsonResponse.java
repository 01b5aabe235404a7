/*
 * Wrapper holding only an ABUZZMAPDATABean, in its ABUZZMAPDATA field.
 */
package igc.me.com.igc.bean;

import igc.me.com.igc.bean.ABUZZMAPDAATA.ABUZZMAPDATABean;

public class QUASALIXJsonResponse {



    public ABUZZMAPDATABean ABUZZMAPDATA;
}
