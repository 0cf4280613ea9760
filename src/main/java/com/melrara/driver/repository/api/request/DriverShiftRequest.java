package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the shift IN / OUT calls. force_offline marks an OUT the app forces (no confirmation
 * from the driver); travel_status is 1 while the driver is on a trip. A caller may pass 2, which
 * the shift domain sends as 0.
 */
@Keep
public class DriverShiftRequest implements Serializable {

    @SerializedName("force_offline")
    @Expose
    private boolean force_offline;
    @SerializedName("travel_status")
    @Expose
    private int travel_status;
    @SerializedName("driver_blast_eligible")
    @Expose
    private boolean driver_blast_eligible;
    @SerializedName("is_bidding_enabled")
    @Expose
    private boolean is_bidding_enabled;

    public void setForce_offline(boolean force_offline) {
        this.force_offline = force_offline;
    }

    public int getTravel_status() {
        return travel_status;
    }

    public void setTravel_status(int travel_status) {
        this.travel_status = travel_status;
    }

    public void setDriver_blast_eligible(boolean driver_blast_eligible) {
        this.driver_blast_eligible = driver_blast_eligible;
    }

    public void setIs_bidding_enabled(boolean is_bidding_enabled) {
        this.is_bidding_enabled = is_bidding_enabled;
    }
}
