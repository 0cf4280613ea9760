/*
 * Holds one sub-reason's id, code and name, read from JSON or filled in through the setters. It
 * has no list of its own, so the nesting ends here.
 */
package com.melrara.driver.repository.api.response.driverSupport;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A sub-reason the driver can pick under a support reason.
 */
@Keep
public class DSGoSubReason implements Serializable {

    /**
     * A primitive, so a missing id key reads as 0.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("name")
    @Expose
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
