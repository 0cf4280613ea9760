package com.melrara.driver.repository.api.response.vehicleChange.v2;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What the vehicle details form offers for a vehicle category: the makes and models per service
 * type, the years of manufacture, the plate number format, the category's default service type
 * and the services each type can give (with the help text of the service change).
 */
@Keep
public class MakeModelDataV2 implements Serializable {

    @SerializedName("default_service_type")
    @Expose
    private String defaultServiceType;
    @SerializedName("plate_number_config")
    @Expose
    private PlateNumberConfig plateNumberConfig;
    @SerializedName("make_model_data")
    @Expose
    private List<MakeModelData> makeModelData = new ArrayList<>();
    @SerializedName("year_of_manufacture")
    @Expose
    private ArrayList<String> yearOfManufacture = new ArrayList<>();
    @SerializedName("service_details")
    @Expose
    private List<ServiceDetail> serviceDetails = new ArrayList<>();

    public String getDefaultServiceType() {
        return defaultServiceType;
    }

    public PlateNumberConfig getPlateNumberConfig() {
        return plateNumberConfig;
    }

    public List<MakeModelData> getMakeModelData() {
        return makeModelData;
    }

    public ArrayList<String> getYearOfManufacture() {
        return yearOfManufacture;
    }

    public List<ServiceDetail> getServiceDetails() {
        return serviceDetails;
    }

    /**
     * How a plate number is written: an example, a note, the pattern each typed piece must match
     * ("" for none) and the longest plate.
     */
    @Keep
    public static class PlateNumberConfig implements Serializable {

        @SerializedName("sample")
        @Expose
        private String sample;
        @SerializedName("note")
        @Expose
        private String note;
        @SerializedName("regex")
        @Expose
        private String regex = "";
        @SerializedName("max_length")
        @Expose
        private int maxLength;

        public String getSample() {
            return sample;
        }

        public String getNote() {
            return note;
        }

        public String getRegex() {
            return regex;
        }

        public int getMaxLength() {
            return maxLength;
        }
    }

    /**
     * The makes and models of the category per service type, and the plate number on record.
     */
    @Keep
    public static class MakeModelData implements Serializable {

        @SerializedName("plate_number")
        @Expose
        private String plateNumber;
        @SerializedName("details")
        @Expose
        private List<Detail> details = new ArrayList<>();

        public String getPlateNumber() {
            return plateNumber;
        }

        public List<Detail> getDetails() {
            return details;
        }
    }

    /**
     * The makes and models of one service type.
     */
    @Keep
    public static class Detail implements Serializable {

        @SerializedName("service_type")
        @Expose
        private String serviceType;
        @SerializedName("make_model_details")
        @Expose
        private List<MakeModelDetail> makeModelDetails = new ArrayList<>();

        public String getServiceType() {
            return serviceType;
        }

        public List<MakeModelDetail> getMakeModelDetails() {
            return makeModelDetails;
        }
    }

    /**
     * One make and its models.
     */
    @Keep
    public static class MakeModelDetail implements Serializable {

        @SerializedName("make")
        @Expose
        private String make;
        @SerializedName("models")
        @Expose
        private ArrayList<String> models = new ArrayList<>();

        public String getMake() {
            return make;
        }

        public ArrayList<String> getModels() {
            return models;
        }
    }

    /**
     * The services a service type can give, with the help text of the service change.
     */
    @Keep
    public static class ServiceDetail implements Serializable {

        @SerializedName("type")
        @Expose
        private String type;
        @SerializedName("services")
        @Expose
        private List<String> services = new ArrayList<>();
        @SerializedName("help_screen_content")
        @Expose
        private String helpScreenContent;

        public String getType() {
            return type;
        }

        public List<String> getServices() {
            return services;
        }

        public String getHelpScreenContent() {
            return helpScreenContent;
        }
    }
}
