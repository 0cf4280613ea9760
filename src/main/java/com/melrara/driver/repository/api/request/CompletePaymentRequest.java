/*
 * Holds a finished trip's fare breakdown as plain fields with getters and setters; the caller
 * fills each figure and Gson writes them under the annotated keys. Every field is primitive, so
 * each key is always present and any figure left unset goes out as 0.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The fare figures of a finished trip and the payment method used, sent to complete the trip's
 * payment. The trip id goes in the path; the other values are the body's fields.
 */
@Keep
public class CompletePaymentRequest implements Serializable {

    @SerializedName("trip_id")
    @Expose
    private int tripId;
    @SerializedName("total_fare")
    @Expose
    private double fare;
    @SerializedName("distance")
    @Expose
    private double distance;
    /**
     * Held as a long and sent as a plain JSON number; the class does no unit conversion.
     */
    @SerializedName("waiting_time")
    @Expose
    private long waitingTime;
    /**
     * Goes out as payment_module_id and holds the id of the chosen payment method.
     */
    @SerializedName("payment_module_id")
    @Expose
    private int methodId;
    @SerializedName("passenger_discount")
    @Expose
    private double passengerDiscount;
    /**
     * Unlike the other money figures this is an int, so it cannot carry a fractional charge.
     */
    @SerializedName("filter_charges")
    @Expose
    private int filterCharges;
    @SerializedName("surge_amount")
    @Expose
    private double surgeAmount;
    @SerializedName("waiting_fare")
    @Expose
    private double waitingCost;
    @SerializedName("night_fare")
    @Expose
    private double nightFare;
    /**
     * Write-only: it has a setter and no getter, and goes out as 0 unless set.
     */
    @SerializedName("night_fare_applicable")
    @Expose
    private int nightFareApplicable;

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public double getFare() {
        return fare;
    }

    public void setFare(double fare) {
        this.fare = fare;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getWaitingTime() {
        return waitingTime;
    }

    public void setWaitingTime(long waitingTime) {
        this.waitingTime = waitingTime;
    }

    public int getMethodId() {
        return methodId;
    }

    public void setMethodId(int methodId) {
        this.methodId = methodId;
    }

    public double getPassengerDiscount() {
        return passengerDiscount;
    }

    public void setPassengerDiscount(double passengerDiscount) {
        this.passengerDiscount = passengerDiscount;
    }

    public int getFilterCharges() {
        return filterCharges;
    }

    public void setFilterCharges(int filterCharges) {
        this.filterCharges = filterCharges;
    }

    public double getSurgeAmount() {
        return surgeAmount;
    }

    public void setSurgeAmount(double surgeAmount) {
        this.surgeAmount = surgeAmount;
    }

    public double getWaitingCost() {
        return waitingCost;
    }

    public void setWaitingCost(double waitingCost) {
        this.waitingCost = waitingCost;
    }

    public double getNightFare() {
        return nightFare;
    }

    public void setNightFare(double nightFare) {
        this.nightFare = nightFare;
    }

    public void setNightFareApplicable(int nightFareApplicable) {
        this.nightFareApplicable = nightFareApplicable;
    }
}
