/*
 * A plain bean for one job board booking: each field is set through its setter and read back
 * through its getter, with no checks or derived values. Because it is Serializable, writing it
 * into an intent extra also writes fareInfo and each Drop in dropList. Those values must be
 * serializable too, or writing fails with NotSerializableException. Fields that are never set keep
 * their defaults: null for the objects and boxed numbers, false for the two flags.
 */
package com.melrara.driver.repository.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

import com.melrara.driver.repository.api.response.jobboardResp.Drop;
import com.melrara.driver.repository.api.response.jobboardResp.FareInfo;

/**
 * One job board booking as the trip details screen shows it, passed there as the
 * "JOB_BOARD_DETAILS" extra. The package fields are filled only for rentals.
 */
@Keep
public class JobboardDetails implements Serializable {

    private String trip_id;
    private String trip_date;
    private String pickpup_address;
    /**
     * The coordinates and service_id are boxed, so they stay null until set. A caller that unboxes
     * them to double or int must check for null first, or it gets a NullPointerException.
     */
    private Double pickpup_lat;
    private Double pickpup_lng;
    private String drop_address;
    private Double drop_lat;
    private Double drop_lng;
    private String note;
    private Integer service_id;
    private FareInfo fareInfo;
    /**
     * rides and rental are primitives, so a booking whose flags were never set reads as false.
     */
    private boolean rides;
    /**
     * The list is stored by reference, not copied, so later changes to the caller's list show
     * through getDropList.
     */
    private ArrayList<Drop> dropList;
    private String serviceGroup;
    private boolean rental;
    private String packageName;
    private String packageType;
    /**
     * minDistance and packageFare are boxed too, so for a booking that is not a rental their
     * getters return null rather than 0.
     */
    private Double minDistance;
    private Double packageFare;

    public String getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public String getTrip_date() {
        return trip_date;
    }

    public void setTrip_date(String trip_date) {
        this.trip_date = trip_date;
    }

    public String getPickpup_address() {
        return pickpup_address;
    }

    public void setPickpup_address(String pickpup_address) {
        this.pickpup_address = pickpup_address;
    }

    public Double getPickpup_lat() {
        return pickpup_lat;
    }

    public void setPickpup_lat(Double pickpup_lat) {
        this.pickpup_lat = pickpup_lat;
    }

    public Double getPickpup_lng() {
        return pickpup_lng;
    }

    public void setPickpup_lng(Double pickpup_lng) {
        this.pickpup_lng = pickpup_lng;
    }

    public String getDrop_address() {
        return drop_address;
    }

    public void setDrop_address(String drop_address) {
        this.drop_address = drop_address;
    }

    public void setDrop_lat(Double drop_lat) {
        this.drop_lat = drop_lat;
    }

    public void setDrop_lng(Double drop_lng) {
        this.drop_lng = drop_lng;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Integer getService_id() {
        return service_id;
    }

    public void setService_id(Integer service_id) {
        this.service_id = service_id;
    }

    public void setFareInfo(FareInfo fareInfo) {
        this.fareInfo = fareInfo;
    }

    public boolean isRides() {
        return rides;
    }

    public void setRides(boolean rides) {
        this.rides = rides;
    }

    public ArrayList<Drop> getDropList() {
        return dropList;
    }

    public void setDropList(ArrayList<Drop> dropList) {
        this.dropList = dropList;
    }

    public void setServiceGroup(String serviceGroup) {
        this.serviceGroup = serviceGroup;
    }

    public boolean isRental() {
        return rental;
    }

    /**
     * Takes the booking's boxed flag; a null flag throws NullPointerException on unboxing.
     */
    public void setRental(Boolean rental) {
        this.rental = rental;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageType() {
        return packageType;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public Double getMinDistance() {
        return minDistance;
    }

    public void setMinDistance(Double minDistance) {
        this.minDistance = minDistance;
    }

    public Double getPackageFare() {
        return packageFare;
    }

    public void setPackageFare(Double packageFare) {
        this.packageFare = packageFare;
    }
}
