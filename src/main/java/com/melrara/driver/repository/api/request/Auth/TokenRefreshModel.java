/*
 * Holds the refresh call's three string fields. They are filled through setters only and written
 * out by Gson under the snake_case keys. @Keep keeps the class and its members through code
 * shrinking.
 */
package com.melrara.driver.repository.api.request.Auth;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of /v1/auth/refresh: the device the session belongs to and its push token.
 */
@Keep
public class TokenRefreshModel implements Serializable {

    @SerializedName("device")
    @Expose
    private String device;
    /**
     * Any field never set stays null, and Gson with its default settings leaves a null field out
     * of the JSON.
     */
    @SerializedName("device_token")
    @Expose
    private String device_token;
    @SerializedName("device_type")
    @Expose
    private String device_type;

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }
}
