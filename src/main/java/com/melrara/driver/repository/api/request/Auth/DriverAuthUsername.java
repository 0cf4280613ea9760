/*
 * Holds the typed username, its country code and a login-mode flag, which Gson writes under the
 * annotated keys.
 */
package com.melrara.driver.repository.api.request.Auth;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of /v1/login/validate_user: the username (mobile number) the driver typed.
 */
@Keep
public class DriverAuthUsername implements Serializable {

    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("country_code")
    @Expose
    private String country_code;
    /**
     * A primitive boolean with only a setter, so the body carries false unless setOtp_login(true)
     * is called.
     */
    @SerializedName("otp_login")
    @Expose
    private boolean otp_login;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setOtp_login(boolean otp_login) {
        this.otp_login = otp_login;
    }
}
