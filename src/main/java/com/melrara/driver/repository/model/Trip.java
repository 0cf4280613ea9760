/*
 * The constructor fills every field once and the class has only getters, so a Trip does not change
 * after it is built. Gson reads and writes it under the SerializedName keys, so a stored trip list
 * can be turned back into Trip objects. Being Serializable, it can also travel in intent extras.
 */
package com.melrara.driver.repository.model;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A trip the driver has accepted, as kept in the driver's trip list: the active trip and the
 * pending ones. travelState is the trip's travel status when it was stored.
 */
@Keep
public class Trip implements Serializable {

    @SerializedName("trip_id")
    @Expose
    private int tripId;
    /**
     * modelId is stored under the JSON key service_id. Changing that key stops previously stored
     * trips from filling this field.
     */
    @SerializedName("service_id")
    @Expose
    private int modelId;
    @SerializedName("service_group")
    @Expose
    private String serviceGroup;
    @SerializedName("pickup_address")
    @Expose
    private String pickupAddress;
    @SerializedName("drop_address")
    @Expose
    private String dropAddress;
    @SerializedName("pickup_lat")
    @Expose
    private double pickupLat;
    @SerializedName("pickup_lng")
    @Expose
    private double pickupLng;
    @SerializedName("drop_lat")
    @Expose
    private double dropLat;
    @SerializedName("drop_lng")
    @Expose
    private double dropLng;
    @SerializedName("travel_status")
    @Expose
    private int travelState;
    /**
     * passengerName is null when the JSON carries none, and getPassengerName returns it as is.
     */
    @SerializedName("passenger_name")
    @Expose
    private String passengerName;

    /**
     * Pickup coordinates come before drop ones, and latitude comes before longitude in each pair.
     * All four are plain doubles, so swapped arguments still compile without error.
     */
    public Trip(int tripId, int modelId, String serviceGroup, String pickupAddress, String dropAddress,
                double pickupLat, double pickupLng, double dropLat, double dropLng, int travelState,
                String passengerName) {
        this.tripId = tripId;
        this.modelId = modelId;
        this.serviceGroup = serviceGroup;
        this.pickupAddress = pickupAddress;
        this.dropAddress = dropAddress;
        this.pickupLat = pickupLat;
        this.pickupLng = pickupLng;
        this.dropLat = dropLat;
        this.dropLng = dropLng;
        this.travelState = travelState;
        this.passengerName = passengerName;
    }

    public int getTripId() {
        return tripId;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public String getDropAddress() {
        return dropAddress;
    }

    public double getPickupLat() {
        return pickupLat;
    }

    public double getPickupLng() {
        return pickupLng;
    }

    public double getDropLat() {
        return dropLat;
    }

    public double getDropLng() {
        return dropLng;
    }

    public int getTravelState() {
        return travelState;
    }

    public String getPassengerName() {
        return passengerName;
    }
}
