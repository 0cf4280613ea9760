/*
 * Gson maps a drop point's JSON onto this bean through the SerializedName keys, so location,
 * latitude and longitude are the wire names for address, lat and lng. Being Serializable, a drop
 * can also travel in an intent extra.
 */
package com.melrara.driver.repository.model;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One drop point of a multi-stop trip: its address and coordinates, whether the driver has
 * reached it, and the street name and house number when the passenger gave them.
 */
@Keep
public class MultiDrop implements Serializable {

    @SerializedName("location")
    @Expose
    private String address;
    /**
     * lat and lng are primitive doubles, so a JSON drop without coordinates reads as 0.0, not
     * null. In the same way, a missing reached flag reads as false.
     */
    @SerializedName("latitude")
    @Expose
    private double lat;
    @SerializedName("longitude")
    @Expose
    private double lng;
    @SerializedName("reached")
    @Expose
    private boolean reached;
    @SerializedName("street_name")
    @Expose
    private String street_name;
    @SerializedName("house_number")
    @Expose
    private String house_number;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public boolean isReached() {
        return reached;
    }

    public void setReached(boolean reached) {
        this.reached = reached;
    }

    public String getStreet_name() {
        return street_name;
    }

    public void setStreet_name(String street_name) {
        this.street_name = street_name;
    }

    public String getHouse_number() {
        return house_number;
    }

    public void setHouse_number(String house_number) {
        this.house_number = house_number;
    }
}
