/*
 * Holds the fare terms attached to a booking, read by Gson from the booking's fare_info object,
 * each field taken from the key in its @SerializedName. Every field is a boxed Double, so a
 * missing or null key leaves it null and unboxing it without a check throws NullPointerException.
 */
package com.melrara.driver.repository.api.response.jobboardResp;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class FareInfo implements Serializable {

    /**
     * Gson fills these fields reflectively rather than through the setters, so the setters matter
     * only to code that builds or edits a FareInfo itself; a JSON integer such as 40 is read as
     * 40.0.
     */
    @SerializedName("above_km_fare")
    @Expose
    private Double aboveKmFare;
    @SerializedName("extra_ride_fare")
    @Expose
    private Double extraRideFare;
    @SerializedName("free_waiting_time")
    @Expose
    private Double freeWaitingTime;
    @SerializedName("min_fare")
    @Expose
    private Double minFare;
    @SerializedName("min_km")
    @Expose
    private Double minKm;
    @SerializedName("ride_hours")
    @Expose
    private Double rideHours;
    @SerializedName("waiting_fare")
    @Expose
    private Double waitingFare;

    public Double getAboveKmFare() {
        return aboveKmFare;
    }

    public Double getExtraRideFare() {
        return extraRideFare;
    }

    public Double getFreeWaitingTime() {
        return freeWaitingTime;
    }

    public Double getMinFare() {
        return minFare;
    }

    public Double getMinKm() {
        return minKm;
    }

    public Double getRideHours() {
        return rideHours;
    }

    public Double getWaitingFare() {
        return waitingFare;
    }


    public void setAboveKmFare(Double aboveKmFare) {
        this.aboveKmFare = aboveKmFare;
    }

    public void setExtraRideFare(Double extraRideFare) {
        this.extraRideFare = extraRideFare;
    }

    public void setFreeWaitingTime(Double freeWaitingTime) {
        this.freeWaitingTime = freeWaitingTime;
    }

    public void setMinFare(Double minFare) {
        this.minFare = minFare;
    }

    public void setMinKm(Double minKm) {
        this.minKm = minKm;
    }

    public void setRideHours(Double rideHours) {
        this.rideHours = rideHours;
    }

    public void setWaitingFare(Double waitingFare) {
        this.waitingFare = waitingFare;
    }
}
