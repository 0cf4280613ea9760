/*
 * Holds the driver id, the accepted version number and the document code, each with a getter and
 * setter, and written by Gson under the annotated keys.
 */
package com.melrara.driver.repository.api.request.Auth;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /v1/login/tou: the driver accepts the given version of a terms document.
 */
@Keep
public class DriverAuthTCUpdate implements Serializable {

    @SerializedName("driver_id")
    @Expose
    private int driver_id;
    /**
     * A primitive int, so a body built without setting it carries version 0.
     */
    @SerializedName("tc_version")
    @Expose
    private int tc_version;
    @SerializedName("code")
    @Expose
    private String code;

    public int getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(int driver_id) {
        this.driver_id = driver_id;
    }

    public int getTc_version() {
        return tc_version;
    }

    public void setTc_version(int tc_version) {
        this.tc_version = tc_version;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
