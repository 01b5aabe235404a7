/*
 * Wraps an MEStaticTaker. The constructor triggers the taker's getData when there is no result yet
 * or forceUpdate is set. getData first resets data to null, then returns the result's data bean,
 * or null when no result is available.
 */
package igc.me.com.igc.bean;

import igc.me.com.igc.bean.mestatic.DataBean;
import igc.me.com.igc.taker.MEStaticTaker;

public class MEStaticJsonResponse {

    public DataBean data;

    private MEStaticTaker meStaticTaker;
    public MEStaticJsonResponse(MEStaticTaker meStaticTaker, boolean forceUpdate){
        this.meStaticTaker    = meStaticTaker;
        if (this.meStaticTaker.getResult() == null
                || forceUpdate)
            this.meStaticTaker.getData();
    }
    public DataBean getData(){
        data = null;
        if (this.meStaticTaker != null
                && this.meStaticTaker.getResult() != null)
        {
            data = this.meStaticTaker.getResult().data;
        }
        return data;
    }
}
