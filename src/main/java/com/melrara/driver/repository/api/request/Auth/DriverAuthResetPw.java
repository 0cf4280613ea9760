package com.melrara.driver.repository.api.request.Auth;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of /v1/login/reset_password: the mobile number (with its country code) that the reset OTP
 * is sent to.
 */
@Keep
public class DriverAuthResetPw implements Serializable {

    @SerializedName("country_code")
    @Expose
    private String country_code;
    @SerializedName("mobile")
    @Expose
    private String mobile;

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
