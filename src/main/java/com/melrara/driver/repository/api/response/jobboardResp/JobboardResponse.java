/*
 * Top-level job-board response that Gson parses into two lists of Booking, one from the
 * pre_booking key and one from the rental key.
 */
package com.melrara.driver.repository.api.response.jobboardResp;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class JobboardResponse implements Serializable {

    /**
     * Starts as an empty list, so an absent key yields an empty list, but an explicit JSON null or
     * a null setter argument makes the getter return null; rental below behaves the same way.
     */
    @SerializedName("pre_booking")
    @Expose
    private List<Booking> preBooking = new ArrayList<>();

    @SerializedName("rental")
    @Expose
    private List<Booking> rental = new ArrayList<>();

    public List<Booking> getPreBooking() {
        return preBooking;
    }

    public List<Booking> getRental() {
        return rental;
    }

    public void setPreBooking(List<Booking> preBooking) {
        this.preBooking = preBooking;
    }

    public void setRental(List<Booking> rental) {
        this.rental = rental;
    }


}
