/*
 * Holds three values that Gson writes into the JSON body, each under the key in its SerializedName
 * annotation.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A QR payment request for a finished trip: the driver, the trip and the amount to collect.
 */
@Keep
public class AlipayQrRequest implements Serializable {

    @SerializedName("driver_id")
    @Expose
    private int driver_id;
    @SerializedName("trip_id")
    @Expose
    private int trip_id;
    /**
     * The Java field name differs from its JSON key; the body uses "amount" from the annotation,
     * whatever the field or accessors are called.
     */
    @SerializedName("amount")
    @Expose
    private double amont;

    public int getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(int driver_id) {
        this.driver_id = driver_id;
    }

    public int getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(int trip_id) {
        this.trip_id = trip_id;
    }

    public double getAmont() {
        return amont;
    }

    public void setAmont(double amont) {
        this.amont = amont;
    }
}
