package com.melrara.driver.repository.api.request.driverSupport;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the driver support request: the driver asks support to cancel a trip, with the reason
 * and sub-reason picked from the lists.
 */
@Keep
public class DriverSupportReqGo implements Serializable {

    @SerializedName("driver_id")
    @Expose
    private int driverId;
    @SerializedName("trip_id")
    @Expose
    private int trip;
    @SerializedName("reason")
    @Expose
    private Reason reason;
    @SerializedName("sub_reason")
    @Expose
    private SubReason subReason;

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public void setTrip(int trip) {
        this.trip = trip;
    }

    public void setReason(Reason reason) {
        this.reason = reason;
    }

    public void setSubReason(SubReason subReason) {
        this.subReason = subReason;
    }
}
