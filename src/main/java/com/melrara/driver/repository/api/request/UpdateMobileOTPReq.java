/*
 * Holds a country code and contact number as separate strings, with getters and setters. Since
 * nothing in it changes between the two calls, the same values serve when asking for the OTP and
 * again when verifying it. Each goes out exactly as set, with no formatting here.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The new mobile number an OTP is requested for, and later verified with.
 */
@Keep
public class UpdateMobileOTPReq implements Serializable {

    @SerializedName("country_code")
    @Expose
    private String country_code;
    @SerializedName("contact_number")
    @Expose
    private String contact_number;

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getContact_number() {
        return contact_number;
    }

    public void setContact_number(String contact_number) {
        this.contact_number = contact_number;
    }
}
