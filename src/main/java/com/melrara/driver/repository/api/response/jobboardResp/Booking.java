/*
 * Holds one job-board booking as parsed by Gson from JSON, with each annotated field taking the
 * value of the key named in its @SerializedName and the nested pickup, drop and fare_info objects
 * parsed into their own types. Numeric and boolean fields are boxed, so a key that is missing or
 * null leaves them null rather than zero or false. Implementing Serializable lets a booking be
 * written with Java serialization, which only succeeds if Drop, Pickup and FareInfo are
 * serializable as well.
 */
package com.melrara.driver.repository.api.response.jobboardResp;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class Booking implements Serializable
{

    @SerializedName("drop")
    @Expose
    private Drop drop;

    private ArrayList<Drop> dropArrayList;

    @SerializedName("fare_info")
    @Expose
    private FareInfo fareInfo;
    @SerializedName("min_distance")
    @Expose
    private Double minDistance;
    @SerializedName("notes")
    @Expose
    private String notes;
    @SerializedName("package_fare")
    @Expose
    private Double packageFare;
    @SerializedName("package_name")
    @Expose
    private String packageName;
    @SerializedName("package_type")
    @Expose
    private String packageType;
    @SerializedName("pickup")
    @Expose
    private Pickup pickup;
    @SerializedName("pickup_time")
    @Expose
    private String pickupTime;
    @SerializedName("is_rental")
    @Expose
    private Boolean isRental;
    @SerializedName("service_group")
    @Expose
    private String serviceGroup;
    @SerializedName("service_id")
    @Expose
    private Integer serviceId;
    @SerializedName("trip_id")
    @Expose
    private Integer tripId;

    public Drop getDrop() {
        return drop;
    }

    public ArrayList<Drop> getDropArrayList() {
        return dropArrayList;
    }

    public FareInfo getFareInfo() {
        return fareInfo;
    }

    public Double getMinDistance() {
        return minDistance;
    }

    public String getNotes() {
        return notes;
    }

    public Double getPackageFare() {
        return packageFare;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageType() {
        return packageType;
    }

    public Pickup getPickup() {
        return pickup;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public Boolean getRental() {
        return isRental;
    }

    public String getServiceGroup() {
        return serviceGroup;
    }

    public Integer getServiceId() {
        return serviceId;
    }

    public Integer getTripId() {
        return tripId;
    }

    public boolean isRides() {
        return isRides;
    }

    /**
     * Plain boolean with no Gson annotations, so it starts false on each new instance and changes
     * only through setRides or, under a default Gson instance, a JSON key named isRides.
     */
    private boolean isRides=false;


    public void setDrop(Drop drop) {
        this.drop = drop;
    }

    public void setDropArrayList(ArrayList<Drop> dropArrayList) {
        this.dropArrayList = dropArrayList;
    }

    public void setFareInfo(FareInfo fareInfo) {
        this.fareInfo = fareInfo;
    }

    public void setMinDistance(Double minDistance) {
        this.minDistance = minDistance;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPackageFare(Double packageFare) {
        this.packageFare = packageFare;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public void setPickup(Pickup pickup) {
        this.pickup = pickup;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public void setRental(Boolean rental) {
        isRental = rental;
    }

    public void setRides(boolean rides) {
        isRides = rides;
    }

    public void setServiceGroup(String serviceGroup) {
        this.serviceGroup = serviceGroup;
    }

    public void setServiceId(Integer serviceId) {
        this.serviceId = serviceId;
    }

    public void setTripId(Integer tripId) {
        this.tripId = tripId;
    }
}
