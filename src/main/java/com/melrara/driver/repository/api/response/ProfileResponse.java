/*
 * Gson fills the profile from the keys named in each @SerializedName, and the screens read and
 * change it through plain getters and setters with no checks, so every value is as sent or as last
 * set. Counts and ratings such as rating and trips stay text, while months and the three flags are
 * primitives that default to 0 or false when their key is missing. The class has no explicit
 * constructor, so Gson builds it through the implicit one and the languages list starts empty.
 */
package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melrara.driver.repository.model.profile.City;
import com.melrara.driver.repository.model.profile.Language;

/**
 * The driver's profile: personal and contact details, the bio (motivation, city, languages), the
 * vehicle, the bank details and the state of a profile picture change. The profile screens pass
 * it to each other as the "ProfileDataObj" extra. Optional parts stay null when the reply has
 * none (secondary mobile, email, picture change status).
 */
@Keep
public class ProfileResponse implements Serializable {

    /**
     * States of a profile picture change, compared by name with the status the reply gives.
     */
    public enum ProfileStatus {
        PENDING,
        APPROVED,
        REJECTED
    }

    /**
     * Name and contact number come straight from their keys; the setters let callers replace them
     * in place.
     */
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("contact_number")
    @Expose
    private String contactNumber;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * Date of birth as text in whatever format the reply uses; nothing here parses it.
     */
    @SerializedName("dob")
    @Expose
    private String dob;
    @SerializedName("secondary_mobile")
    @Expose
    private String secondaryMobile;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * rating and trips are strings, so they show as formatted by the reply and need parsing before
     * any arithmetic.
     */
    @SerializedName("rating")
    @Expose
    private String rating;
    /**
     * Whole months only; a missing key gives 0.
     */
    @SerializedName("months")
    @Expose
    private int months;
    @SerializedName("trips")
    @Expose
    private String trips;
    /**
     * These accessors are named hasX rather than isX, so bean tools that look for is or get
     * prefixes do not see them as properties; Gson uses the fields, not the getters.
     */
    @SerializedName("has_resubmittable_documents")
    @Expose
    private boolean hasResubmittableDocuments;
    @SerializedName("has_sos_contacts")
    @Expose
    private boolean hasSosContacts;
    @SerializedName("motivation")
    @Expose
    private String motivation;
    /**
     * Read from a nested object into City; null when the key is absent.
     */
    @SerializedName("city")
    @Expose
    private City city;
    /**
     * Empty when the key is absent, but an explicit JSON null replaces the list with null.
     */
    @SerializedName("languages")
    @Expose
    private List<Language> languages = new ArrayList<>();
    /**
     * Vehicle fields, with yearOfManufacture kept as text rather than a number.
     */
    @SerializedName("plate_number")
    @Expose
    private String plateNumber;
    @SerializedName("make")
    @Expose
    private String make;
    @SerializedName("model")
    @Expose
    private String model;
    @SerializedName("year_of_manufacture")
    @Expose
    private String yearOfManufacture;
    /**
     * bank, branch, accountNumber and holderName make up the bank details; accountNumber is text,
     * so leading zeros are kept.
     */
    @SerializedName("bank")
    @Expose
    private String bank;
    @SerializedName("branch")
    @Expose
    private String branch;
    @SerializedName("account_number")
    @Expose
    private String accountNumber;
    /**
     * Holds the key account_holder under a different Java name.
     */
    @SerializedName("account_holder")
    @Expose
    private String holderName;
    @SerializedName("device_id")
    @Expose
    private String deviceId;
    /**
     * status and statusAlert travel together, as do eligibility and eligibiltyAlert: a state or
     * flag plus its text.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("status_alert")
    @Expose
    private String statusAlert;
    /**
     * A missing eligibility key reads as false.
     */
    @SerializedName("eligibility")
    @Expose
    private boolean eligibility;
    @SerializedName("eligibility_alert")
    @Expose
    private String eligibiltyAlert;
    /**
     * Bound to the key image; getProfilePictureUpdateImage() returns it.
     */
    @SerializedName("image")
    @Expose
    private String profilePictureUpdateImage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getSecondaryMobile() {
        return secondaryMobile;
    }

    public void setSecondaryMobile(String secondaryMobile) {
        this.secondaryMobile = secondaryMobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public int getMonths() {
        return months;
    }

    public void setMonths(int months) {
        this.months = months;
    }

    /**
     * Returns the trip count as text, not a number.
     */
    public String getTrips() {
        return trips;
    }

    public void setTrips(String trips) {
        this.trips = trips;
    }

    public boolean hasResubmittableDocuments() {
        return hasResubmittableDocuments;
    }

    public void setHasResubmittableDocuments(boolean hasResubmittableDocuments) {
        this.hasResubmittableDocuments = hasResubmittableDocuments;
    }

    public boolean hasSosContacts() {
        return hasSosContacts;
    }

    public void setHasSosContacts(boolean hasSosContacts) {
        this.hasSosContacts = hasSosContacts;
    }

    public String getMotivation() {
        return motivation;
    }

    public void setMotivation(String motivation) {
        this.motivation = motivation;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    /**
     * Returns the held list itself, so edits through it change this profile.
     */
    public List<Language> getLanguages() {
        return languages;
    }

    public void setLanguages(List<Language> languages) {
        this.languages = languages;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getYearOfManufacture() {
        return yearOfManufacture;
    }

    public void setYearOfManufacture(String yearOfManufacture) {
        this.yearOfManufacture = yearOfManufacture;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusAlert() {
        return statusAlert;
    }

    public void setStatusAlert(String statusAlert) {
        this.statusAlert = statusAlert;
    }

    /**
     * Uses a get prefix for a boolean, unlike the has accessors above.
     */
    public boolean getEligibility() {
        return eligibility;
    }

    public void setEligibility(boolean eligibility) {
        this.eligibility = eligibility;
    }

    public String getEligibiltyAlert() {
        return eligibiltyAlert;
    }

    public void setEligibiltyAlert(String eligibiltyAlert) {
        this.eligibiltyAlert = eligibiltyAlert;
    }

    public String getProfilePictureUpdateImage() {
        return profilePictureUpdateImage;
    }

    /**
     * Passed between screens as a Serializable extra, the profile reaches the next screen as a
     * deserialized copy, so setters called there do not change the sender's object.
     */
    public void setProfilePictureUpdateImage(String profilePictureUpdateImage) {
        this.profilePictureUpdateImage = profilePictureUpdateImage;
    }
}
