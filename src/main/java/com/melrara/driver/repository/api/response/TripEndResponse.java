/*
 * Carries the fare breakdown of one finished trip as Gson-mapped fields with plain accessors.
 * Nothing here adds the parts together or checks that the total matches them. Several Java names
 * differ from their JSON keys: "promo_discount" fills discountAmount, "type" fills discountType,
 * "primary_method" fills paymentType and "surcharge" fills surchage.
 */
package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The fare details the backend returns when a trip ends (data.fare_details with its promotion and
 * payment parts). The payment screens read it through the trip it is attached to. Optional fare
 * parts keep 0 when the reply leaves them out.
 */
@Keep
public class TripEndResponse implements Serializable {

    /**
     * status and message have setters only, so code can set them but not read them through this
     * class.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Each amount is stored as sent. With total_fare 450.0, promo_discount 50.0 and full_amount
     * 500.0, all three are read from their own keys, and none is computed from the others here.
     */
    @SerializedName("total_fare")
    @Expose
    private double totalFare;
    @SerializedName("promo_discount")
    @Expose
    private double discountAmount;
    @SerializedName("full_amount")
    @Expose
    private double fullAmount;
    @SerializedName("type")
    @Expose
    private int discountType;
    @SerializedName("primary_method")
    @Expose
    private int paymentType;
    /**
     * Read by Gson's boolean rules: true, false or a string parsed as a boolean. A missing key
     * leaves false.
     */
    @SerializedName("is_partial_payment")
    @Expose
    private boolean partialPayment;
    @SerializedName("distance")
    @Expose
    private double distance;
    @SerializedName("waiting_fare")
    @Expose
    private double waiting_fare;
    /**
     * A long, so a JSON value with a fraction, such as 12.5, fails the read, and a missing key
     * leaves 0.
     */
    @SerializedName("waiting_time")
    @Expose
    private long waiting_time;
    @SerializedName("additional_fare")
    @Expose
    private double additional_fare;
    @SerializedName("surcharge")
    @Expose
    private double surchage;
    @SerializedName("night_fare")
    @Expose
    private double night_fare;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public double getTotalFare() {
        return totalFare;
    }

    public void setTotalFare(double totalFare) {
        this.totalFare = totalFare;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public double getFullAmount() {
        return fullAmount;
    }

    public void setFullAmount(double fullAmount) {
        this.fullAmount = fullAmount;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public boolean isPartialPayment() {
        return partialPayment;
    }

    public void setPartialPayment(boolean partialPayment) {
        this.partialPayment = partialPayment;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getWaiting_fare() {
        return waiting_fare;
    }

    public void setWaiting_fare(double waiting_fare) {
        this.waiting_fare = waiting_fare;
    }

    public long getWaiting_time() {
        return waiting_time;
    }

    public void setWaiting_time(long waiting_time) {
        this.waiting_time = waiting_time;
    }

    public void setAdditional_fare(double additional_fare) {
        this.additional_fare = additional_fare;
    }

    public double getSurchage() {
        return surchage;
    }

    public void setSurchage(double surchage) {
        this.surchage = surchage;
    }

    public double getNight_fare() {
        return night_fare;
    }

    public void setNight_fare(double night_fare) {
        this.night_fare = night_fare;
    }
}
