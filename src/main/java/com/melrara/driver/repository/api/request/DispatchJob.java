/*
 * Holds the job-board pick sent when the driver takes a pre-booked job: trip id, vehicle type,
 * ETA, selection type and pickup point. Setters fill it and Gson reads the fields.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the self-dispatch call: the driver takes a pre-booked job from the job board.
 * selection_type 1 is a pick from the job board list.
 */
@Keep
public class DispatchJob implements Serializable {

    @SerializedName("trip_id")
    @Expose
    private int tripId;
    /**
     * vehicleType is a boxed Integer, so it can be left null. Under Gson's default settings a null
     * field is left out of the JSON, while the int fields always go out, as 0 when unset.
     */
    @SerializedName("vehicle_type")
    @Expose
    private Integer vehicleType;
    @SerializedName("eta")
    @Expose
    private int eta;
    @SerializedName("selection_type")
    @Expose
    private int selectionType;
    /**
     * Location is a non-static inner class, so a value is built from an existing request, as
     * job.new Location(), and then passed here. Its lat and lon are boxed Doubles and may be left
     * null.
     */
    @SerializedName("location")
    @Expose
    private Location location;

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public void setVehicleType(Integer vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setEta(int eta) {
        this.eta = eta;
    }

    public void setSelectionType(int selectionType) {
        this.selectionType = selectionType;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * The pickup point of the job.
     */
    @Keep
    public class Location implements Serializable {

        @SerializedName("address")
        @Expose
        private String address;
        @SerializedName("latitude")
        @Expose
        private Double lat;
        @SerializedName("longitude")
        @Expose
        private Double lon;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setLat(Double lat) {
            this.lat = lat;
        }

        public void setLon(Double lon) {
            this.lon = lon;
        }
    }
}
