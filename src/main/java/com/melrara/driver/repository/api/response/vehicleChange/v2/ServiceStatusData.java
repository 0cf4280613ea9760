package com.melrara.driver.repository.api.response.vehicleChange.v2;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The state of the driver's service change request (the "data" object of the status reply).
 */
@Keep
public class ServiceStatusData implements Serializable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("comments")
    @Expose
    private String comments;

    public String getStatus() {
        return status;
    }

    public String getComments() {
        return comments;
    }
}
