/*
 * Groups the passenger and merchant ratings of one trip, which Gson reads from the passenger and
 * merchant keys of the rating object.
 */
package com.melrara.driver.repository.api.response.newTripHistory;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class Rating_History implements Serializable
{

    /**
     * Both sides start null and stay null when their key is absent, so check each one before
     * reading its flag, tags or value.
     */
    @SerializedName("passenger")
    @Expose
    private Passenger_History passenger = null;
    @SerializedName("merchant")
    @Expose
    private Merchant_History merchant = null;

    public Merchant_History getMerchant() {
        return merchant;
    }

    public Passenger_History getPassenger() {
        return passenger;
    }

    public void setMerchant(Merchant_History merchant) {
        this.merchant = merchant;
    }

    public void setPassenger(Passenger_History passenger) {
        this.passenger = passenger;
    }
}
