/*
 * Holds one drop point's address and coordinates, read from JSON or set through the setters.
 */
package com.melrara.driver.repository.api.response.jobboardResp;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A drop point of a job board booking.
 */
@Keep
public class Drop implements Serializable {

    @SerializedName("address")
    @Expose
    private String address;
    /**
     * The JSON keys latitude and longitude map to lat and lng. Both are boxed Double, so a missing
     * key leaves null, and unboxing that into a double throws a NullPointerException.
     */
    @SerializedName("latitude")
    @Expose
    private Double lat;
    @SerializedName("longitude")
    @Expose
    private Double lng;

    public String getAddress() {
        return address;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }
}
