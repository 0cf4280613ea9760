/*
 * Plain mutable holder for one bid's index, total fare and bid amount; setters store values
 * unchecked, so nothing ties the amount to the fare.
 */
package com.melrara.driver.utility;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class Bidding implements Serializable
{
    private int bid_index;
    private float total_fare,bid_amount;

    public float getBid_amount() {
        return bid_amount;
    }

    public int getBid_index() {
        return bid_index;
    }

    public float getTotal_fare() {
        return total_fare;
    }

    public void setBid_amount(float bid_amount) {
        this.bid_amount = bid_amount;
    }

    public void setBid_index(int bid_index) {
        this.bid_index = bid_index;
    }

    public void setTotal_fare(float total_fare) {
        this.total_fare = total_fare;
    }
}
