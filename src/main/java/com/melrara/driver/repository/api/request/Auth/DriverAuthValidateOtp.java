/*
 * Holds the driver id and the typed code as ints, which Gson writes as JSON numbers under the
 * annotated keys.
 */
package com.melrara.driver.repository.api.request.Auth;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of /v1/login/otp/validate: the OTP the driver typed.
 */
@Keep
public class DriverAuthValidateOtp implements Serializable {

    @SerializedName("driver_id")
    @Expose
    private int driver_id;
    @SerializedName("otp")
    @Expose
    private int otp;

    public void setDriver_id(int driver_id) {
        this.driver_id = driver_id;
    }

    public int getOtp() {
        return otp;
    }

    public void setOtp(int otp) {
        this.otp = otp;
    }
}
