/*
 * Holds a directional hire request as six primitive fields with getters and setters: the driver's
 * id, the service id in vehicleModel, and two coordinate pairs. Because every field is primitive,
 * each key is always sent, and an unset coordinate goes out as 0.0 rather than being left out.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A directional hire request: where the driver is, where the driver wants to go, and the
 * vehicle model (service id) the driver works with.
 */
@Keep
public class DirectionalEnableRequest implements Serializable {

    @SerializedName("driver_id")
    @Expose
    private int driverId;
    /**
     * vehicle_model carries the numeric service id the driver works with, as an int like
     * driver_id.
     */
    @SerializedName("vehicle_model")
    @Expose
    private int vehicleModel;
    @SerializedName("driver_current_lat")
    @Expose
    private double driverCurrentLat;
    @SerializedName("driver_current_lon")
    @Expose
    private double driverCurrentLon;
    /**
     * Set both destination fields together. If only one is set, the other stays 0.0 and the server
     * receives a point on the equator or the prime meridian.
     */
    @SerializedName("driver_destination_lat")
    @Expose
    private double driverDestinationLat;
    @SerializedName("driver_destination_lon")
    @Expose
    private double driverDestinationLon;

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public int getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(int vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public double getDriverCurrentLat() {
        return driverCurrentLat;
    }

    public void setDriverCurrentLat(double driverCurrentLat) {
        this.driverCurrentLat = driverCurrentLat;
    }

    public double getDriverCurrentLon() {
        return driverCurrentLon;
    }

    public void setDriverCurrentLon(double driverCurrentLon) {
        this.driverCurrentLon = driverCurrentLon;
    }

    public double getDriverDestinationLat() {
        return driverDestinationLat;
    }

    public void setDriverDestinationLat(double driverDestinationLat) {
        this.driverDestinationLat = driverDestinationLat;
    }

    public double getDriverDestinationLon() {
        return driverDestinationLon;
    }

    public void setDriverDestinationLon(double driverDestinationLon) {
        this.driverDestinationLon = driverDestinationLon;
    }
}
