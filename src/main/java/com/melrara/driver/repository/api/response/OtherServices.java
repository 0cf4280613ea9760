/*
 * Maps one feature record from the keys feature, feature_id and status, with plain accessors and a
 * readable toString.
 */
package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One rider feature the driver can switch on or off (e.g. forward hire).
 */
@Keep
public class OtherServices implements Serializable {

    @SerializedName("feature")
    @Expose
    private String feature;
    /**
     * Boxed types, so a missing key leaves null rather than 0 or false; unboxing getStatus() into
     * a boolean then throws a NullPointerException.
     */
    @SerializedName("feature_id")
    @Expose
    private Integer featureId;
    @SerializedName("status")
    @Expose
    private Boolean status;

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public Integer getFeatureId() {
        return featureId;
    }

    public void setFeatureId(Integer featureId) {
        this.featureId = featureId;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    /**
     * Labels the id with its JSON key, giving for example OtherServices{feature='x', feature_id=3,
     * status=true}.
     */
    @Override
    public String toString() {
        return "OtherServices{" +
                "feature='" + feature + '\'' +
                ", feature_id=" + featureId +
                ", status=" + status +
                '}';
    }
}
