package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melrara.driver.repository.model.Trip;

/**
 * The driver's ongoing trips sorted for the app: the active trip (trip id 0 when there is none)
 * and the trips waiting behind it. Read from the "data" object of the ongoing-trips reply.
 */
@Keep
public class SortedOngoingResponse implements Serializable {

    @SerializedName("active_trip")
    @Expose
    private Trip activeTrip;
    @SerializedName("pending_trips")
    @Expose
    private ArrayList<Trip> pendingTrips = new ArrayList<>();

    public Trip getActiveTrip() {
        return activeTrip;
    }

    public ArrayList<Trip> getPendingTrips() {
        return pendingTrips;
    }
}
