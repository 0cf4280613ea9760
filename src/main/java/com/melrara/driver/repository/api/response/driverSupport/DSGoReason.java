/*
 * Holds one support reason with its code, name and nested sub-reasons, read from JSON or filled in
 * through the setters.
 */
package com.melrara.driver.repository.api.response.driverSupport;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A support reason the driver can pick, with its sub-reasons.
 */
@Keep
public class DSGoReason implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Unlike the list fields of the other replies, this one has no initial value. A reason without
     * a sub_reason key therefore has a null list, not an empty one, so check for null before
     * iterating.
     */
    @SerializedName("sub_reason")
    @Expose
    private List<DSGoSubReason> subReason;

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

    public List<DSGoSubReason> getSubReason() {
        return subReason;
    }

    public void setSubReason(List<DSGoSubReason> subReason) {
        this.subReason = subReason;
    }
}
