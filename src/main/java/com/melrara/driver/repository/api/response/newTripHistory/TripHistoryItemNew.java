/*
 * Holds one trip from the trip-history response as parsed by Gson: money amounts, distance and
 * duration text, lists of pickup and drop points, the ratings, and service and payment details.
 * Gson sets the fields reflectively from each @SerializedName key, bypassing the setters. Amounts
 * are primitive doubles that read as 0.0 when absent, while the Integer, Boolean and object fields
 * read as null, so the two groups need different checks for missing data. Java serialization of a
 * trip succeeds only if Drop_History and Pickup_History are serializable too.
 */
package com.melrara.driver.repository.api.response.newTripHistory;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class TripHistoryItemNew implements Serializable
{
    @SerializedName("currency_code")
    @Expose
    private String currencyCode;
    /**
     * A missing key leaves 0.0, and Gson skips a JSON null for a primitive field, so a null also
     * reads as 0.0 and cannot be told apart from a real zero; fare, sub_total, surge_amount,
     * boost_amount and passenger_tip behave the same.
     */
    @SerializedName("discount")
    @Expose
    private double discount;
    @SerializedName("distance")
    @Expose
    private String distance;
    /**
     * Starts as an empty list so a missing drop key leaves it empty, while a JSON null or a null
     * setter argument replaces it with null; pickup below behaves the same way.
     */
    @SerializedName("drop")
    @Expose
    private List<Drop_History> drop = new ArrayList<>();
    @SerializedName("duration")
    @Expose
    private String duration;
    @SerializedName("fare")
    @Expose
    private double fare;
    @SerializedName("map_thumbnail")
    @Expose
    private String mapThumbnail;
    /**
     * Boxed, so it is null when the key is missing; null-check it before unboxing.
     */
    @SerializedName("payment_type")
    @Expose
    private Integer paymentType;
    @SerializedName("pickup")
    @Expose
    private List<Pickup_History> pickup = new ArrayList<>();
    @SerializedName("rating")
    @Expose
    private Rating_History rating;
    @SerializedName("service_group")
    @Expose
    private String serviceGroup;
    @SerializedName("service_type")
    @Expose
    private String serviceType;
    @SerializedName("service_type_string")
    @Expose
    private String serviceTypeString;
    @SerializedName("sub_total")
    @Expose
    private double subTotal;
    @SerializedName("surge_amount")
    @Expose
    private double surgeAmount;
    @SerializedName("trip_id")
    @Expose
    private Integer tripId;
    /**
     * Null when is_rpp is missing, so test it with Boolean.TRUE.equals rather than unboxing it.
     */
    @SerializedName("is_rpp")
    @Expose
    private Boolean isRpp;
    @SerializedName("boost_amount")
    @Expose
    private double boostAmount;
    @SerializedName("passenger_tip")
    @Expose
    private double passengerTip;

    public double getBoostAmount() {
        return boostAmount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public double getDiscount() {
        return discount;
    }

    public String getDistance() {
        return distance;
    }

    public List<Drop_History> getDrop() {
        return drop;
    }

    public String getDuration() {
        return duration;
    }

    public double getFare() {
        return fare;
    }

    public Boolean getIsRpp() {
        return isRpp;
    }

    public String getMapThumbnail() {
        return mapThumbnail;
    }

    public double getPassengerTip() {
        return passengerTip;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public List<Pickup_History> getPickup() {
        return pickup;
    }


    public Rating_History getRating() {
        return rating;
    }

    public String getServiceGroup() {
        return serviceGroup;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getServiceTypeString() {
        return serviceTypeString;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public double getSurgeAmount() {
        return surgeAmount;
    }

    public Integer getTripId() {
        return tripId;
    }

    /**
     * Takes an Integer that is unboxed and widened to double, so setBoostAmount(15) stores 15.0, a
     * null argument throws NullPointerException and a fractional amount cannot be passed;
     * setDiscount, setFare, setPassengerTip, setSubTotal and setSurgeAmount work the same way.
     */
    public void setBoostAmount(Integer boostAmount) {
        this.boostAmount = boostAmount;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDrop(List<Drop_History> drop) {
        this.drop = drop;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFare(Integer fare) {
        this.fare = fare;
    }

    public void setIsRpp(Boolean rpp) {
        isRpp = rpp;
    }

    public void setMapThumbnail(String mapThumbnail) {
        this.mapThumbnail = mapThumbnail;
    }

    public void setPassengerTip(Integer passengerTip) {
        this.passengerTip = passengerTip;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public void setPickup(List<Pickup_History> pickup) {
        this.pickup = pickup;
    }

    public void setRating(Rating_History rating) {
        this.rating = rating;
    }

    public void setServiceGroup(String serviceGroup) {
        this.serviceGroup = serviceGroup;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setServiceTypeString(String serviceTypeString) {
        this.serviceTypeString = serviceTypeString;
    }

    /**
     * Nothing in this class adds the amounts together; each one is kept as received, so any total
     * or net figure is worked out by the caller.
     */
    public void setSubTotal(Integer subTotal) {
        this.subTotal = subTotal;
    }

    public void setSurgeAmount(Integer surgeAmount) {
        this.surgeAmount = surgeAmount;
    }

    public void setTripId(Integer tripId) {
        this.tripId = tripId;
    }
}
