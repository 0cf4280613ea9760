package com.melrara.driver.repository.api.request.Auth;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of /v1/auth/logout. travel_status is 1 while the driver is on a trip, else 0.
 */
@Keep
public class DriverLogoutModel implements Serializable {

    @SerializedName("travel_status")
    @Expose
    private int travel_status;

    public void setTravel_status(int travel_status) {
        this.travel_status = travel_status;
    }
}
