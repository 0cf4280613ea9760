/*
 * Holds one trip as a flat set of Gson-mapped fields with a plain getter and setter for each, so
 * one object can be filled from JSON, changed field by field later and handed on whole through
 * Java serialization. Each field's JSON key is fixed by @SerializedName, so the Java name can
 * differ from the key, as it often does here. @Expose counts only when the Gson instance is built
 * to include annotated fields alone. Nothing here derives or checks a value: setters store what
 * they get and getters return the stored field itself, lists and nested objects included.
 */
package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melrara.driver.repository.model.MultiDrop;
import com.melrara.driver.repository.model.proof_of_delivery.ProofOfDelivery;

/**
 * A trip as the driver app holds it from request to payment. The trip service fills it from the
 * trip details reply, the MQTT receiver from a trip request (fare estimate, peak and boost values,
 * bidding settings, what the driver may see on the map), and the trip screens add the end-trip
 * fare before payment. It travels between screens as the "TRIP_REQ_DETAILS" extra. Parts that
 * only some trips have keep their defaults: the drop point list starts empty, and the parcel
 * flat/landmark texts, booking flow, peak type and boost type start as "".
 */
@Keep
public class TripDetailsSummaryResponse implements Serializable {

    /**
     * Gson fills an int field from a JSON number or a numeric string. A missing key leaves 0, and
     * a value with a fraction or outside the int range makes the whole read fail with a
     * JsonSyntaxException instead of truncating.
     */
    @SerializedName("trip_id")
    @Expose
    private int tripId;
    /**
     * status and message are read from the same JSON object as the trip fields, so a reply is
     * mapped in one pass with no wrapper type; a reply without them leaves 0 and null.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Read from "service_id" despite the Java name, and its accessors follow the Java name, so
     * searching for the key finds only this annotation. Renaming a field here leaves the JSON key
     * as it is, but it does change the object's Java-serialized form, which is written by field
     * name.
     */
    @SerializedName("service_id")
    @Expose
    private int model_Id;
    @SerializedName("service_group")
    @Expose
    private String serviceGroup;
    /**
     * Maps "service_code". The group name above and this code are separate keys, and either can be
     * missing on its own, leaving null.
     */
    @SerializedName("service_code")
    @Expose
    private String serviceGroupCode;
    @SerializedName("travel_status")
    @Expose
    private int travelStatus;
    @SerializedName("booked_by")
    @Expose
    private int bookedBy;
    @SerializedName("payment_type")
    @Expose
    private int paymentType;
    @SerializedName("pickup_address")
    @Expose
    private String pickupAddress;
    /**
     * Coordinates are primitive doubles, so a missing "pickup_lat" or "pickup_lng" reads as 0.0
     * and cannot be told apart by value from a real point on the equator or the prime meridian.
     * The drop coordinates below behave the same way.
     */
    @SerializedName("pickup_lat")
    @Expose
    private double pickupLat;
    @SerializedName("pickup_lng")
    @Expose
    private double pickupLng;
    /**
     * Kept as the raw text of "pickup_time", with no parsing or time zone handling here.
     */
    @SerializedName("pickup_time")
    @Expose
    private String tripPickupTime;
    @SerializedName("drop_address")
    @Expose
    private String dropAddress;
    @SerializedName("drop_lat")
    @Expose
    private double dropLat;
    @SerializedName("drop_lng")
    @Expose
    private double dropLng;
    /**
     * Gson keeps this empty list when the key is absent, but an explicit JSON null replaces it
     * with null. setPassengerDropPoints(null) does the same, so the empty default holds only until
     * one of those happens.
     */
    @SerializedName("multi_drop_points")
    @Expose
    private ArrayList<MultiDrop> passengerDropPoints = new ArrayList<>();
    @SerializedName("notes")
    @Expose
    private String notes;
    /**
     * A String field, although tripId is an int. Gson's string adapter also accepts a JSON number
     * or boolean here and stores its text, so "passenger_id": 42 reads as "42".
     */
    @SerializedName("passenger_id")
    @Expose
    private String passengerId;
    @SerializedName("passenger_name")
    @Expose
    private String passengerName;
    @SerializedName("passenger_country_code")
    @Expose
    private String passengerContactCountryCode;
    @SerializedName("passenger_phone")
    @Expose
    private String passengerContact;
    /**
     * Its getter is getDataCallStatus, while the other booleans here use is-prefixed getters. Code
     * that finds properties by name has to follow each getter as written.
     */
    @SerializedName("data_call_status")
    @Expose
    private boolean dataCallStatus;
    @SerializedName("passenger_rating")
    @Expose
    private float passengerRating;
    /**
     * Filled from "passengers_count".
     */
    @SerializedName("passengers_count")
    @Expose
    private int seatCount;
    /**
     * Two boost pairs live side by side. This int type and its amount come from "boost_type" and
     * "boost_amount", and a String type with its own amount comes from "new_boost_type" and
     * "new_boost_amount". Each pair is read only from its own keys, and neither is derived from
     * the other.
     */
    @SerializedName("boost_type")
    @Expose
    private int boostType;
    @SerializedName("boost_amount")
    @Expose
    private double boostAmount;
    @SerializedName("discount_type")
    @Expose
    private int discountType;
    @SerializedName("discount_amount")
    @Expose
    private double discountAmount;
    /**
     * Filled from "points_amount".
     */
    @SerializedName("points_amount")
    @Expose
    private double pointsPaymentAmt;
    /**
     * Gson reads a boolean from JSON true or false, or from a string through Boolean.parseBoolean,
     * so "TRUE" gives true and "yes" gives false. A JSON number such as 1 fails the read. A
     * missing key leaves false, and the same holds for every boolean field here.
     */
    @SerializedName("is_upfront")
    @Expose
    private boolean upfrontTrip;
    /**
     * Stored as the raw long with no unit conversion. A missing key leaves 0, and a value with a
     * fraction fails the read.
     */
    @SerializedName("accepted_timestamp")
    @Expose
    private long acceptedTimestamp;
    @SerializedName("parcel_type")
    @Expose
    private String parcelType;
    @SerializedName("booking_flow")
    @Expose
    private String parcelBookingFlow = "";
    /**
     * Filled from "order_id", with the int limits noted for tripId.
     */
    @SerializedName("order_id")
    @Expose
    private int parcelId;
    @SerializedName("currency_code")
    @Expose
    private String parcelCurrency;
    /**
     * Filled from "estimated_fare", while estimateFare further down reads "estimate_fare". The
     * keys differ by one letter, and each field takes only its own key, so a reply carrying just
     * one of them leaves the other at 0.0.
     */
    @SerializedName("estimated_fare")
    @Expose
    private double parcelSenderAmount;
    @SerializedName("sender_name")
    @Expose
    private String parcelSenderName;
    @SerializedName("sender_contact")
    @Expose
    private String parcelSenderContactNumber;
    @SerializedName("sender_address")
    @Expose
    private String parcelSenderAddress;
    /**
     * An explicit JSON null replaces this "" default with null. The same goes for the other string
     * fields that start as "", so callers can still meet null when the key is present with a null
     * value.
     */
    @SerializedName("sender_flat")
    @Expose
    private String parcelSenderFlatFloor = "";
    @SerializedName("sender_landmark")
    @Expose
    private String parcelSenderLandmark = "";
    @SerializedName("receiver_name")
    @Expose
    private String parcelReceiverName;
    @SerializedName("receiver_contact")
    @Expose
    private String parcelReceiverContactNumber;
    @SerializedName("receiver_address")
    @Expose
    private String parcelReceiverAddress;
    @SerializedName("receiver_flat")
    @Expose
    private String parcelReceiverFlatFloor = "";
    @SerializedName("receiver_landmark")
    @Expose
    private String parcelReceiverLandmark = "";
    @SerializedName("friend_name")
    @Expose
    private String friendName;
    @SerializedName("friend_contact")
    @Expose
    private String friendContactNumber;
    /**
     * Stays null unless "pod" is in the JSON or setPod is called. Gson maps the nested object in
     * the same read as this class.
     */
    @SerializedName("pod")
    @Expose
    private ProofOfDelivery pod;
    @SerializedName("package_type")
    @Expose
    private String packageType;
    @SerializedName("package_name")
    @Expose
    private String packageName;
    /**
     * Filled from "minimum_distance", and the full fare below from "full_package_fare".
     */
    @SerializedName("minimum_distance")
    @Expose
    private double packageMinDistance;
    @SerializedName("full_package_fare")
    @Expose
    private double packageFullFare;
    /**
     * Filled from "notification_timeout" and held as a plain int with no unit conversion.
     */
    @SerializedName("notification_timeout")
    @Expose
    private int notificationTime;
    @SerializedName("selection_type")
    @Expose
    private int selectionType;
    /**
     * Filled from "drop_distance", while pickupDistance reads "pickup_distance". Neither is
     * computed from the coordinates here.
     */
    @SerializedName("drop_distance")
    @Expose
    private double tripEstimateDistance;
    @SerializedName("pickup_distance")
    @Expose
    private double pickupDistance;
    @SerializedName("eta")
    @Expose
    private int eta;
    /**
     * The same one-letter difference as "estimated_fare" above applies to this key.
     */
    @SerializedName("estimate_fare")
    @Expose
    private double estimateFare;
    /**
     * The peak type, value and show flag are read independently. Nothing here ties them together,
     * so showPeakValue can be true while peakvalue is 0.0.
     */
    @SerializedName("peak_type")
    @Expose
    private String peakType = "";
    @SerializedName("peak_value")
    @Expose
    private double peakvalue;
    @SerializedName("show_peak_value")
    @Expose
    private boolean showPeakValue;
    @SerializedName("new_boost_type")
    @Expose
    private String newBoostType = "";
    @SerializedName("new_boost_amount")
    @Expose
    private double newBoostAmount;
    @SerializedName("show_boost_value")
    @Expose
    private boolean showBoostValue;
    @SerializedName("seen_count")
    @Expose
    private int seenCount;
    @SerializedName("is_bidding_enabled")
    @Expose
    private boolean biddingEnabled;
    /**
     * Stored as a float, which holds about seven significant digits. A JSON value of 0.1 is kept
     * as the nearest float and becomes 0.10000000149011612 when widened to double.
     * callUpCommission below behaves the same way.
     */
    @SerializedName("increment_1")
    @Expose
    private float incrementOne;
    @SerializedName("increment_2")
    @Expose
    private float incrementTwo;
    @SerializedName("increment_3")
    @Expose
    private float incrementThree;
    @SerializedName("call_up_commission")
    @Expose
    private float callUpCommission;
    /**
     * numberOfDrops is read from its own key and is not checked against the size of
     * passengerDropPoints, so the two can disagree.
     */
    @SerializedName("is_multiple_drop_enabled")
    @Expose
    private boolean multipleDropEnabled;
    @SerializedName("number_of_drops")
    @Expose
    private int numberOfDrops;
    @SerializedName("is_return_trip")
    @Expose
    private boolean returnTrip;
    @SerializedName("is_higher_fare")
    @Expose
    private boolean higherFare;
    /**
     * The three viewable flags default to false when their keys are missing, so a trip request
     * that leaves them out reads as nothing being viewable.
     */
    @SerializedName("is_pickup_location_viewable")
    @Expose
    private boolean pickUpLocationViewable;
    @SerializedName("is_drop_location_viewable")
    @Expose
    private boolean dropLocationViewable;
    @SerializedName("is_current_location_viewable")
    @Expose
    private boolean currentLocationViewable;
    @SerializedName("scanner_time_real")
    @Expose
    private long scannerTimeReal;
    @SerializedName("trip_change_type")
    @Expose
    private int tripChangeType;
    /**
     * Null until "trip_end_response" is in the JSON or setTripEndResponse is called.
     * TripEndResponse implements Serializable, so an attached fare travels with this trip when it
     * is serialized.
     */
    @SerializedName("trip_end_response")
    @Expose
    private TripEndResponse tripEndResponse;

    public int getTripId() {
        return tripId;
    }

    /**
     * Stores the value as given with no range check. Every setter in this class is a plain
     * assignment of this kind.
     */
    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getModel_Id() {
        return model_Id;
    }

    public void setModel_Id(int model_Id) {
        this.model_Id = model_Id;
    }

    public String getServiceGroup() {
        return serviceGroup;
    }

    public void setServiceGroup(String serviceGroup) {
        this.serviceGroup = serviceGroup;
    }

    public String getServiceGroupCode() {
        return serviceGroupCode;
    }

    public void setServiceGroupCode(String serviceGroupCode) {
        this.serviceGroupCode = serviceGroupCode;
    }

    public int getTravelStatus() {
        return travelStatus;
    }

    public void setTravelStatus(int travelStatus) {
        this.travelStatus = travelStatus;
    }

    public int getBookedBy() {
        return bookedBy;
    }

    public void setBookedBy(int bookedBy) {
        this.bookedBy = bookedBy;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public double getPickupLat() {
        return pickupLat;
    }

    public void setPickupLat(double pickupLat) {
        this.pickupLat = pickupLat;
    }

    public double getPickupLng() {
        return pickupLng;
    }

    public void setPickupLng(double pickupLng) {
        this.pickupLng = pickupLng;
    }

    public String getTripPickupTime() {
        return tripPickupTime;
    }

    public void setTripPickupTime(String tripPickupTime) {
        this.tripPickupTime = tripPickupTime;
    }

    public String getDropAddress() {
        return dropAddress;
    }

    public void setDropAddress(String dropAddress) {
        this.dropAddress = dropAddress;
    }

    public double getDropLat() {
        return dropLat;
    }

    public void setDropLat(double dropLat) {
        this.dropLat = dropLat;
    }

    public double getDropLng() {
        return dropLng;
    }

    public void setDropLng(double dropLng) {
        this.dropLng = dropLng;
    }

    /**
     * Returns the list field itself, not a copy, so adding to or removing from it changes this
     * trip.
     */
    public ArrayList<MultiDrop> getPassengerDropPoints() {
        return passengerDropPoints;
    }

    /**
     * Keeps the reference that is passed in, so later changes to that list show through this trip.
     */
    public void setPassengerDropPoints(ArrayList<MultiDrop> passengerDropPoints) {
        this.passengerDropPoints = passengerDropPoints;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPassengerId() {
        return passengerId;
    }

    public void setPassengerId(String passengerId) {
        this.passengerId = passengerId;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public String getPassengerContactCountryCode() {
        return passengerContactCountryCode;
    }

    public void setPassengerContactCountryCode(String passengerContactCountryCode) {
        this.passengerContactCountryCode = passengerContactCountryCode;
    }

    public String getPassengerContact() {
        return passengerContact;
    }

    public void setPassengerContact(String passengerContact) {
        this.passengerContact = passengerContact;
    }

    /**
     * Returns false both when the key was false and when it was missing.
     */
    public boolean getDataCallStatus() {
        return dataCallStatus;
    }

    public void setDataCallStatus(boolean dataCallStatus) {
        this.dataCallStatus = dataCallStatus;
    }

    public float getPassengerRating() {
        return passengerRating;
    }

    public void setPassengerRating(float passengerRating) {
        this.passengerRating = passengerRating;
    }

    public int getSeatCount() {
        return seatCount;
    }

    public void setSeatCount(int seatCount) {
        this.seatCount = seatCount;
    }

    public int getBoostType() {
        return boostType;
    }

    public void setBoostType(int boostType) {
        this.boostType = boostType;
    }

    public double getBoostAmount() {
        return boostAmount;
    }

    public void setBoostAmount(double boostAmount) {
        this.boostAmount = boostAmount;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public double getPointsPaymentAmt() {
        return pointsPaymentAmt;
    }

    public void setPointsPaymentAmt(double pointsPaymentAmt) {
        this.pointsPaymentAmt = pointsPaymentAmt;
    }

    public boolean isUpfrontTrip() {
        return upfrontTrip;
    }

    public void setUpfrontTrip(boolean upfrontTrip) {
        this.upfrontTrip = upfrontTrip;
    }

    public long getAcceptedTimestamp() {
        return acceptedTimestamp;
    }

    public void setAcceptedTimestamp(long acceptedTimestamp) {
        this.acceptedTimestamp = acceptedTimestamp;
    }

    public String getParcelType() {
        return parcelType;
    }

    public void setParcelType(String parcelType) {
        this.parcelType = parcelType;
    }

    public String getParcelBookingFlow() {
        return parcelBookingFlow;
    }

    public void setParcelBookingFlow(String parcelBookingFlow) {
        this.parcelBookingFlow = parcelBookingFlow;
    }

    public int getParcelId() {
        return parcelId;
    }

    public void setParcelId(int parcelId) {
        this.parcelId = parcelId;
    }

    public String getParcelCurrency() {
        return parcelCurrency;
    }

    public void setParcelCurrency(String parcelCurrency) {
        this.parcelCurrency = parcelCurrency;
    }

    public double getParcelSenderAmount() {
        return parcelSenderAmount;
    }

    public void setParcelSenderAmount(double parcelSenderAmount) {
        this.parcelSenderAmount = parcelSenderAmount;
    }

    public String getParcelSenderName() {
        return parcelSenderName;
    }

    public void setParcelSenderName(String parcelSenderName) {
        this.parcelSenderName = parcelSenderName;
    }

    public String getParcelSenderContactNumber() {
        return parcelSenderContactNumber;
    }

    public void setParcelSenderContactNumber(String parcelSenderContactNumber) {
        this.parcelSenderContactNumber = parcelSenderContactNumber;
    }

    public String getParcelSenderAddress() {
        return parcelSenderAddress;
    }

    public void setParcelSenderAddress(String parcelSenderAddress) {
        this.parcelSenderAddress = parcelSenderAddress;
    }

    public String getParcelSenderFlatFloor() {
        return parcelSenderFlatFloor;
    }

    public void setParcelSenderFlatFloor(String parcelSenderFlatFloor) {
        this.parcelSenderFlatFloor = parcelSenderFlatFloor;
    }

    public String getParcelSenderLandmark() {
        return parcelSenderLandmark;
    }

    public void setParcelSenderLandmark(String parcelSenderLandmark) {
        this.parcelSenderLandmark = parcelSenderLandmark;
    }

    public String getParcelReceiverName() {
        return parcelReceiverName;
    }

    public void setParcelReceiverName(String parcelReceiverName) {
        this.parcelReceiverName = parcelReceiverName;
    }

    public String getParcelReceiverContactNumber() {
        return parcelReceiverContactNumber;
    }

    public void setParcelReceiverContactNumber(String parcelReceiverContactNumber) {
        this.parcelReceiverContactNumber = parcelReceiverContactNumber;
    }

    public String getParcelReceiverAddress() {
        return parcelReceiverAddress;
    }

    public void setParcelReceiverAddress(String parcelReceiverAddress) {
        this.parcelReceiverAddress = parcelReceiverAddress;
    }

    public String getParcelReceiverFlatFloor() {
        return parcelReceiverFlatFloor;
    }

    public void setParcelReceiverFlatFloor(String parcelReceiverFlatFloor) {
        this.parcelReceiverFlatFloor = parcelReceiverFlatFloor;
    }

    public String getParcelReceiverLandmark() {
        return parcelReceiverLandmark;
    }

    public void setParcelReceiverLandmark(String parcelReceiverLandmark) {
        this.parcelReceiverLandmark = parcelReceiverLandmark;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getFriendContactNumber() {
        return friendContactNumber;
    }

    public void setFriendContactNumber(String friendContactNumber) {
        this.friendContactNumber = friendContactNumber;
    }

    public ProofOfDelivery getPod() {
        return pod;
    }

    public void setPod(ProofOfDelivery pod) {
        this.pod = pod;
    }

    public String getPackageType() {
        return packageType;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public double getPackageMinDistance() {
        return packageMinDistance;
    }

    public void setPackageMinDistance(double packageMinDistance) {
        this.packageMinDistance = packageMinDistance;
    }

    public double getPackageFullFare() {
        return packageFullFare;
    }

    public void setPackageFullFare(double packageFullFare) {
        this.packageFullFare = packageFullFare;
    }

    public int getNotificationTime() {
        return notificationTime;
    }

    public void setNotificationTime(int notificationTime) {
        this.notificationTime = notificationTime;
    }

    public int getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(int selectionType) {
        this.selectionType = selectionType;
    }

    public double getTripEstimateDistance() {
        return tripEstimateDistance;
    }

    public void setTripEstimateDistance(double tripEstimateDistance) {
        this.tripEstimateDistance = tripEstimateDistance;
    }

    public double getPickupDistance() {
        return pickupDistance;
    }

    public void setPickupDistance(double pickupDistance) {
        this.pickupDistance = pickupDistance;
    }

    public int getEta() {
        return eta;
    }

    public void setEta(int eta) {
        this.eta = eta;
    }

    public double getEstimateFare() {
        return estimateFare;
    }

    public void setEstimateFare(double estimateFare) {
        this.estimateFare = estimateFare;
    }

    public String getPeakType() {
        return peakType;
    }

    public void setPeakType(String peakType) {
        this.peakType = peakType;
    }

    public double getPeakvalue() {
        return peakvalue;
    }

    public void setPeakvalue(double peakvalue) {
        this.peakvalue = peakvalue;
    }

    public boolean isShowPeakValue() {
        return showPeakValue;
    }

    public void setShowPeakValue(boolean showPeakValue) {
        this.showPeakValue = showPeakValue;
    }

    public String getNewBoostType() {
        return newBoostType;
    }

    public void setNewBoostType(String newBoostType) {
        this.newBoostType = newBoostType;
    }

    public double getNewBoostAmount() {
        return newBoostAmount;
    }

    public void setNewBoostAmount(double newBoostAmount) {
        this.newBoostAmount = newBoostAmount;
    }

    public boolean isShowBoostValue() {
        return showBoostValue;
    }

    public void setShowBoostValue(boolean showBoostValue) {
        this.showBoostValue = showBoostValue;
    }

    public int getSeenCount() {
        return seenCount;
    }

    public void setSeenCount(int seenCount) {
        this.seenCount = seenCount;
    }

    public boolean isBiddingEnabled() {
        return biddingEnabled;
    }

    public void setBiddingEnabled(boolean biddingEnabled) {
        this.biddingEnabled = biddingEnabled;
    }

    public float getIncrementOne() {
        return incrementOne;
    }

    public void setIncrementOne(float incrementOne) {
        this.incrementOne = incrementOne;
    }

    public float getIncrementTwo() {
        return incrementTwo;
    }

    public void setIncrementTwo(float incrementTwo) {
        this.incrementTwo = incrementTwo;
    }

    public float getIncrementThree() {
        return incrementThree;
    }

    public void setIncrementThree(float incrementThree) {
        this.incrementThree = incrementThree;
    }

    public float getCallUpCommission() {
        return callUpCommission;
    }

    public void setCallUpCommission(float callUpCommission) {
        this.callUpCommission = callUpCommission;
    }

    public boolean isMultipleDropEnabled() {
        return multipleDropEnabled;
    }

    public void setMultipleDropEnabled(boolean multipleDropEnabled) {
        this.multipleDropEnabled = multipleDropEnabled;
    }

    public int getNumberOfDrops() {
        return numberOfDrops;
    }

    public void setNumberOfDrops(int numberOfDrops) {
        this.numberOfDrops = numberOfDrops;
    }

    public boolean isReturnTrip() {
        return returnTrip;
    }

    public void setReturnTrip(boolean returnTrip) {
        this.returnTrip = returnTrip;
    }

    public boolean isHigherFare() {
        return higherFare;
    }

    public void setHigherFare(boolean higherFare) {
        this.higherFare = higherFare;
    }

    public boolean isPickUpLocationViewable() {
        return pickUpLocationViewable;
    }

    public void setPickUpLocationViewable(boolean pickUpLocationViewable) {
        this.pickUpLocationViewable = pickUpLocationViewable;
    }

    public boolean isDropLocationViewable() {
        return dropLocationViewable;
    }

    public void setDropLocationViewable(boolean dropLocationViewable) {
        this.dropLocationViewable = dropLocationViewable;
    }

    public boolean isCurrentLocationViewable() {
        return currentLocationViewable;
    }

    public void setCurrentLocationViewable(boolean currentLocationViewable) {
        this.currentLocationViewable = currentLocationViewable;
    }

    public long getScannerTimeReal() {
        return scannerTimeReal;
    }

    public void setScannerTimeReal(long scannerTimeReal) {
        this.scannerTimeReal = scannerTimeReal;
    }

    public int getTripChangeType() {
        return tripChangeType;
    }

    public void setTripChangeType(int tripChangeType) {
        this.tripChangeType = tripChangeType;
    }

    /**
     * Returns the attached object itself, so changes made through it change this trip's fare data.
     */
    public TripEndResponse getTripEndResponse() {
        return tripEndResponse;
    }

    public void setTripEndResponse(TripEndResponse tripEndResponse) {
        this.tripEndResponse = tripEndResponse;
    }

    /**
     * The passenger's name as the trip cards show it.
     */
    public String getPassengerNameSpacial() {
        // Returns the same field as getPassengerName with no change, so both follow
        // setPassengerName and both give null when no name was read.
        return passengerName;
    }
}
