/*
 * Carries one driver id, sent as a JSON string: setDriverId("42") produces {"driver_id":"42"}, not
 * a number.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Driver config lookup: the driver whose config is fetched.
 */
@Keep
public class DriverConfigReq implements Serializable {

    @SerializedName("driver_id")
    @Expose
    private String driverId;

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }
}
