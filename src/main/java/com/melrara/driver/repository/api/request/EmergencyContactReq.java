/*
 * Holds one emergency contact as three string fields with getters and setters. Gson writes them
 * under name, country_code and mobile.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the add-emergency-contact call: the contact's name and mobile number with its country
 * code.
 */
@Keep
public class EmergencyContactReq implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Code and number are separate keys. The class does no joining, formatting or checking of
     * either, so each goes out exactly as set.
     */
    @SerializedName("country_code")
    @Expose
    private String country_code;
    @SerializedName("mobile")
    @Expose
    private String mobile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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
