/*
 * Holds one meter reading for a trip, filled by Gson from the keys named in each @SerializedName.
 * The getters and setters only copy fields, with no checks and no derived values. Every measure,
 * flag and fare part is exactly what the reply sent, and because the class is Serializable a
 * reading can be handed on as one object.
 */
package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The running meter of a trip as the backend computes it: distance, duration and waiting so far,
 * the total fare with its breakdown, and whether the trip has an upfront fare whose estimate was
 * exceeded. status and message are set by the app when a reading succeeds.
 */
@Keep
public class BackendMeterResponse implements Serializable {

    public int status;
    public String message;

    @SerializedName("distance")
    @Expose
    private double distance;
    @SerializedName("duration")
    @Expose
    private double duration;
    /**
     * Read as an int, unlike the other measures, so a fractional JSON value such as 12.5 makes
     * Gson reject the reply instead of rounding it.
     */
    @SerializedName("waiting")
    @Expose
    private int waiting;
    @SerializedName("total_fare")
    @Expose
    private double total_fare;
    /**
     * A missing key leaves the primitive default, so a reply without this flag reads as false.
     */
    @SerializedName("estimation_exceeded")
    @Expose
    private boolean estimation_exceeded;
    /**
     * The Java name drops the is_ prefix of the key; isUpfront() returns it.
     */
    @SerializedName("is_upfront")
    @Expose
    private boolean upfront;
    /**
     * The breakdown parts sit beside total_fare but are never summed here, so total_fare is only
     * what the reply states.
     */
    @SerializedName("distance_fare")
    @Expose
    private double distance_fare;
    @SerializedName("duration_fare")
    @Expose
    private double duration_fare;
    @SerializedName("additional_fare")
    @Expose
    private double additional_fare;
    @SerializedName("night_fare")
    @Expose
    private double night_fare;
    @SerializedName("waiting_fare")
    @Expose
    private double waiting_fare;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public int getWaiting() {
        return waiting;
    }

    public void setWaiting(int waiting) {
        this.waiting = waiting;
    }

    public double getTotal_fare() {
        return total_fare;
    }

    public void setTotal_fare(double total_fare) {
        this.total_fare = total_fare;
    }

    public boolean isEstimation_exceeded() {
        return estimation_exceeded;
    }

    public void setEstimation_exceeded(boolean estimation_exceeded) {
        this.estimation_exceeded = estimation_exceeded;
    }

    public boolean isUpfront() {
        return upfront;
    }

    public void setUpfront(boolean upfront) {
        this.upfront = upfront;
    }

    public double getDistance_fare() {
        return distance_fare;
    }

    public void setDistance_fare(double distance_fare) {
        this.distance_fare = distance_fare;
    }

    public double getDuration_fare() {
        return duration_fare;
    }

    public void setDuration_fare(double duration_fare) {
        this.duration_fare = duration_fare;
    }

    public double getAdditional_fare() {
        return additional_fare;
    }

    public void setAdditional_fare(double additional_fare) {
        this.additional_fare = additional_fare;
    }

    public double getNight_fare() {
        return night_fare;
    }

    public void setNight_fare(double night_fare) {
        this.night_fare = night_fare;
    }

    public double getWaiting_fare() {
        return waiting_fare;
    }

    public void setWaiting_fare(double waiting_fare) {
        this.waiting_fare = waiting_fare;
    }
}
