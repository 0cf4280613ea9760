/*
 * Holds the road pickup start: a pickup point in LocationDetails and the passenger's phone.
 * LocationDetails is a static nested class, so it is built on its own with new
 * RpLocationInfo.LocationDetails() and then passed to setLocation.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the road pickup start: where the driver picked the passenger up, and the passenger's
 * phone (empty until the driver adds it).
 */
@Keep
public class RpLocationInfo implements Serializable {

    @SerializedName("location")
    @Expose
    private LocationDetails location;
    /**
     * With Gson's default settings a null phone is left out of the JSON, while an empty string is
     * sent as "phone":"".
     */
    @SerializedName("phone")
    @Expose
    private String phone;

    public void setLocation(LocationDetails location) {
        this.location = location;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The pickup point: its address and coordinates.
     */
    @Keep
    public static class LocationDetails implements Serializable {

        @SerializedName("address")
        @Expose
        private String address;
        /**
         * Primitive doubles: an unset coordinate goes out as 0.0 and is never omitted. The getters
         * let the caller read the point back after building it.
         */
        @SerializedName("latitude")
        @Expose
        private double latitude;
        @SerializedName("longitude")
        @Expose
        private double longitude;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getAddress() {
            return address;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
