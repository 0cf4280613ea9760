/*
 * Holds the picked cancel reason's id and code with getters and setters, so the entry chosen from
 * the reason list can be sent back as {"id":…,"code":…}.
 */
package com.melrara.driver.repository.api.request.driverSupport;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The cancel reason the driver picked.
 */
@Keep
public class Reason implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("code")
    @Expose
    private String code;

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
}
