/*
 * Holds the end-of-trip meter figures and drop point as primitive fields with getters and setters.
 * Every field is primitive, so each key is always sent. A figure the app does not compute goes out
 * as 0, and the drop point as 0.0 unless both coordinates are set.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the end-trip call: the meter figures the app holds and where the trip ended. The
 * backend meter computes the fare, so the figures may all be 0.
 */
@Keep
public class EndTripRequest implements Serializable {

    @SerializedName("total_fare")
    @Expose
    private double total_fare;
    @SerializedName("distance_travelled")
    @Expose
    private double distance_travelled;
    /**
     * waiting_time is an int here, while the payment completion body carries the same key as a
     * long.
     */
    @SerializedName("waiting_time")
    @Expose
    private int waiting_time;
    /**
     * The Java field is waiting_cost but the key is waiting_fare. Renaming the field keeps the
     * key; editing the annotation changes it.
     */
    @SerializedName("waiting_fare")
    @Expose
    private double waiting_cost;
    @SerializedName("night_fare")
    @Expose
    private double night_fare;
    /**
     * drop_lat and drop_lon are set apart from each other. If one is left unset, it is sent as 0.0
     * beside a real value.
     */
    @SerializedName("drop_lat")
    @Expose
    private double drop_lat;
    @SerializedName("drop_lon")
    @Expose
    private double drop_lon;

    public double getTotal_fare() {
        return total_fare;
    }

    public void setTotal_fare(double total_fare) {
        this.total_fare = total_fare;
    }

    public double getDistance_travelled() {
        return distance_travelled;
    }

    public void setDistance_travelled(double distance_travelled) {
        this.distance_travelled = distance_travelled;
    }

    public int getWaiting_time() {
        return waiting_time;
    }

    public void setWaiting_time(int waiting_time) {
        this.waiting_time = waiting_time;
    }

    public double getWaiting_cost() {
        return waiting_cost;
    }

    public void setWaiting_cost(double waiting_cost) {
        this.waiting_cost = waiting_cost;
    }

    public double getNight_fare() {
        return night_fare;
    }

    public void setNight_fare(double night_fare) {
        this.night_fare = night_fare;
    }

    public double getDrop_lat() {
        return drop_lat;
    }

    public void setDrop_lat(double drop_lat) {
        this.drop_lat = drop_lat;
    }

    public double getDrop_lon() {
        return drop_lon;
    }

    public void setDrop_lon(double drop_lon) {
        this.drop_lon = drop_lon;
    }
}
