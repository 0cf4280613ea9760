/*
 * Gathers the driver id, the OTP and the new password for Gson to write as JSON; driver_id and otp
 * have setters only.
 */
package com.melrara.driver.repository.api.request.Auth;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of /v1/login/update_password: the new password of the driver who verified the reset OTP.
 */
@Keep
public class DriverAuthUpdatePassword implements Serializable {

    @SerializedName("driver_id")
    @Expose
    private int driver_id;
    /**
     * Sent as a JSON number; if it is never set, 0 goes out.
     */
    @SerializedName("otp")
    @Expose
    private int otp;
    @SerializedName("password")
    @Expose
    private String password;

    public void setDriver_id(int driver_id) {
        this.driver_id = driver_id;
    }

    public void setOtp(int otp) {
        this.otp = otp;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
