/*
 * Wraps a ParkingTaker. Construction fetches when the taker has no result or forceUpdate is true,
 * and it prints and swallows any exception, so the constructor itself never throws. getData copies
 * resCode, resMsg, Code, Mg and data from the taker's result.
 */
package igc.me.com.igc.bean;

import android.content.Context;

import igc.me.com.igc.bean.parking.FreeSpaceBean;
import igc.me.com.igc.taker.ParkingTaker;

import java.util.ArrayList;

public class ParkingEasyFreeSpaceResponse {



    public ArrayList<FreeSpaceBean> data;
    public String resCode;
    public String resMsg;
    public String Code;
    public String Mg;

    private ParkingTaker parkingTaker;

    public ParkingEasyFreeSpaceResponse(ParkingTaker parkingTaker, boolean forceUpdate, Context context) {
        this.parkingTaker = parkingTaker;
        if(this.parkingTaker.getResult() == null || forceUpdate)
            try {
                this.parkingTaker.getData(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public FreeSpaceBean getData() {
        if (this.parkingTaker != null && this.parkingTaker.getResult() != null) {
            this.resCode = this.parkingTaker.getResult().resCode;
            this.resMsg = this.parkingTaker.getResult().resMsg;
            this.Code = this.parkingTaker.getResult().Code;
            this.Mg = this.parkingTaker.getResult().Mg;
            this.data = this.parkingTaker.getResult().data;
        }
        // Calling "0".equals keeps a null resCode from throwing: if no result was ever loaded,
        // resCode stays null and getData returns null. It also returns null when the list is
        // empty.
        return "0".equals(this.resCode) && this.data != null && this.data.size() > 0 ? this.data.get(0) : null;
    }

}
