/*
 * Wraps a ParkingEasyCarLocTaker for one car number. Construction fetches when the taker has no
 * result or forceUpdate is true, and any exception from the fetch propagates to the caller.
 * getData copies resCode, resMsg and the data list from the taker's result, then returns the first
 * CarLocBean.
 */
package igc.me.com.igc.bean;

import android.content.Context;

import igc.me.com.igc.bean.parking.CarLocBean;
import igc.me.com.igc.taker.ParkingEasyCarLocTaker;

import java.util.ArrayList;

public class ParkingEasyCarLocResponse {


    public String resCode;
    public String resMsg;
    public String Code;
    public String Mg;
    public String totalNum;

    public ArrayList<CarLocBean> data = new ArrayList<CarLocBean>();

    public ParkingEasyCarLocTaker parkingEasyCarLocTaker;

    public ParkingEasyCarLocResponse(ParkingEasyCarLocTaker parkingEasyCarLocTaker, boolean forceUpdate, String car_num, Context context) throws Exception {
        this.parkingEasyCarLocTaker = parkingEasyCarLocTaker;
        if (this.parkingEasyCarLocTaker.getResult() == null || forceUpdate)
            this.parkingEasyCarLocTaker.getData(car_num, context);
    }

    public CarLocBean getData() {
        if (parkingEasyCarLocTaker != null && parkingEasyCarLocTaker.getResult() != null) {
            this.resCode = parkingEasyCarLocTaker.getResult().resCode;
            this.resMsg = parkingEasyCarLocTaker.getResult().resMsg;
            this.data = parkingEasyCarLocTaker.getResult().data;
        }
        // The first entry is returned only when resCode is "0" and the list is non-empty. For
        // example, resCode "1" with three entries yields null, and "0" with an empty list also
        // yields null.
        return "0".equals(this.resCode) && this.data != null && this.data.size() > 0 ? this.data.get(0) : null;
    }
}
