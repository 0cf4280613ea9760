/*
 * A mutable bean for one history row: each field has a plain getter and setter with no checks or
 * conversions, so values are stored exactly as the parser sets them. Fields that are never set
 * keep Java defaults: 0 or 0.0 for numbers and null for the strings.
 */
package com.melrara.driver.repository.model;

/**
 * One trip of the trip history list: pickup and drop (place and time), distance, fares and
 * discount in the trip's currency, the passenger's tip, how it was paid, the itc flag and the
 * vehicle type.
 */
public class TripHistoryItem {

    private int trip_id;
    /**
     * start_time and drop_time are kept as strings, not parsed, so their format is whatever the
     * setter received.
     */
    private String start_time;
    private String pickup_location;
    private String drop_time;
    private String drop_location;
    private double distance;
    /**
     * total_fare, discount, sub_total and tip are separate stored values. Nothing here derives one
     * from the others, so each must be set on its own, and all are in the unit given by currency.
     */
    private double total_fare;
    private double discount;
    private double sub_total;
    private double tip;
    /**
     * payment_method and itc are integer codes kept as given; this class does not check their
     * range.
     */
    private int payment_method;
    private int itc;
    private String vehicle_type;
    /**
     * currency stays null until it is set, even when the amounts are filled.
     */
    private String currency;

    public int getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(int trip_id) {
        this.trip_id = trip_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getPickup_location() {
        return pickup_location;
    }

    public void setPickup_location(String pickup_location) {
        this.pickup_location = pickup_location;
    }

    public String getDrop_time() {
        return drop_time;
    }

    public void setDrop_time(String drop_time) {
        this.drop_time = drop_time;
    }

    public String getDrop_location() {
        return drop_location;
    }

    public void setDrop_location(String drop_location) {
        this.drop_location = drop_location;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getTotal_fare() {
        return total_fare;
    }

    public void setTotal_fare(double total_fare) {
        this.total_fare = total_fare;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getSub_total() {
        return sub_total;
    }

    public void setSub_total(double sub_total) {
        this.sub_total = sub_total;
    }

    public double getTip() {
        return tip;
    }

    public void setTip(double tip) {
        this.tip = tip;
    }

    public int getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(int payment_method) {
        this.payment_method = payment_method;
    }

    public int getItc() {
        return itc;
    }

    public void setItc(int itc) {
        this.itc = itc;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
