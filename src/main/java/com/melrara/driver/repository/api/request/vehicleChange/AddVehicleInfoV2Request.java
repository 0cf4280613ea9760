/*
 * Builds a vehicle change request. The caller sets the vehicle details, service type, preferences,
 * expiry and a list of photos, then toJsonObject turns the object into a JSON tree. Photos are
 * Image values built from the request itself, since Image is an inner class.
 */
package com.melrara.driver.repository.api.request.vehicleChange;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The new vehicle a driver asks to change to: its details, the service type asked for, the
 * driver's preferences and the vehicle photos.
 */
@Keep
public class AddVehicleInfoV2Request implements Serializable {

    @SerializedName("driver_id")
    @Expose
    private int driverId;
    @SerializedName("make")
    @Expose
    private String make;
    @SerializedName("model")
    @Expose
    private String model;
    @SerializedName("manufactured_year")
    @Expose
    private int manufacturedYear;
    @SerializedName("plate_number")
    @Expose
    private String plateNumber;
    @SerializedName("service_type")
    @Expose
    private String serviceType;
    /**
     * This is the only field with a getter, so a caller can read the flag back after setting it.
     * It goes out as is_different_service_type.
     */
    @SerializedName("is_different_service_type")
    @Expose
    private boolean differentServiceType;
    @SerializedName("driver_preferences")
    @Expose
    private String driverPreferences;
    /**
     * noExpiryDate and expiryDate are set independently. The class does not clear one when the
     * other is set, so both can reach the server.
     */
    @SerializedName("no_expiry_date")
    @Expose
    private boolean noExpiryDate;
    @SerializedName("expiry_date")
    @Expose
    private String expiryDate;
    /**
     * A null list leaves the images key out of the JSON, while an empty list is sent as
     * "images":[].
     */
    @SerializedName("images")
    @Expose
    private ArrayList<Image> images;

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setManufacturedYear(int manufacturedYear) {
        this.manufacturedYear = manufacturedYear;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public boolean isDifferentServiceType() {
        return differentServiceType;
    }

    public void setDifferentServiceType(boolean differentServiceType) {
        this.differentServiceType = differentServiceType;
    }

    public void setDriverPreferences(String driverPreferences) {
        this.driverPreferences = driverPreferences;
    }

    public void setNoExpiryDate(boolean noExpiryDate) {
        this.noExpiryDate = noExpiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }

    /**
     * The request as JSON, under the keys above.
     */
    public JsonObject toJsonObject() {
        // A fresh Gson with default settings writes every non-transient field, ignoring @Expose,
        // and leaves out nulls. Unset ints go out as 0 and unset booleans as false.
        return new Gson().toJsonTree(this).getAsJsonObject();
    }

    /**
     * One vehicle photo: its category, its type (which view it shows) and the image.
     */
    @Keep
    public class Image implements Serializable {

        @SerializedName("category")
        @Expose
        private String category;
        @SerializedName("type")
        @Expose
        private String type;
        @SerializedName("image")
        @Expose
        private String image;

        /**
         * Build as request.new Image(category, type, image). All three are Strings, so keep this
         * order: ("VEHICLE", "t", data) serializes as
         * {"category":"VEHICLE","type":"t","image":data}.
         */
        public Image(String category, String type, String image) {
            this.category = category;
            this.type = type;
            this.image = image;
        }
    }
}
