package com.melrara.driver.repository.api.response.vehicleChange.v2;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The driver's vehicles: the active one, the vehicles asked for (with their request status and
 * the reviewer's comments), the state of a primary service change and the address of its terms.
 */
@Keep
public class VehicleDetailsDataV2Response implements Serializable {

    @SerializedName("active_vehicle_details")
    @Expose
    private VehicleDetails activeVehicleDetails;
    @SerializedName("requested_vehicle_details")
    @Expose
    private List<VehicleDetails> requestedVehicleDetails = new ArrayList<>();
    @SerializedName("primary_service_change_enabled")
    @Expose
    private boolean primaryServiceChangeEnabled;
    @SerializedName("primary_service_change_status")
    @Expose
    private String primaryServiceChangeStatus;
    @SerializedName("primary_service_change_comments")
    @Expose
    private String primaryServiceChangeComments;
    @SerializedName("service_change_terms_url")
    @Expose
    private String serviceChangeTermsUrl;

    public VehicleDetails getActiveVehicleDetails() {
        return activeVehicleDetails;
    }

    /**
     * One vehicle: make, model, plate number and service type; for the active vehicle also the
     * services it offers and those it could offer; for a requested vehicle the request status and
     * the reviewer's comments.
     */
    @Keep
    public static class VehicleDetails implements Serializable {

        @SerializedName("make")
        @Expose
        private String make;
        @SerializedName("model")
        @Expose
        private String model;
        @SerializedName("plate_number")
        @Expose
        private String plateNumber;
        @SerializedName("service_type")
        @Expose
        private String serviceType;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("comments")
        @Expose
        private String comments;
        @SerializedName("services")
        @Expose
        private List<String> services = new ArrayList<>();
        @SerializedName("selectable_services")
        @Expose
        private List<String> selectableServices = new ArrayList<>();

        public String getModel() {
            return model;
        }
    }
}
