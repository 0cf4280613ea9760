package com.melrara.driver.repository.api.response.newTripHistory;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A drop point of a past trip: its address and when the driver got there (epoch seconds as text, "" when unknown).
 */
@Keep
public class Drop_History implements Serializable
{

    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("time")
    @Expose
    private String time;

    public String getAddress() {
        return address;
    }

    public String getTime() {
        return time;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
