package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The device part of a login reply: the device status ("A" when the device may be used, any other
 * value when it is blocked) and the driver care number to call when it is blocked.
 */
@Keep
public class LoginResponse implements Serializable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("driver_care_number")
    @Expose
    private String supportNumber;

    public LoginResponse(String status, String supportNumber) {
        this.status = status;
        this.supportNumber = supportNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getSupportNumber() {
        return supportNumber;
    }
}
