package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the trip reject call: how the request was rejected (MANUAL or TIMED_OUT) and why.
 */
@Keep
public class TripRejectReason implements Serializable {

    @SerializedName("rejection_type")
    @Expose
    private String rejection_type;
    @SerializedName("reason")
    @Expose
    private String reason;

    public void setRejection_type(String rejection_type) {
        this.rejection_type = rejection_type;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
