package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The icons of the services (vehicle models, by id) and of the service groups (by name) that the
 * trip and job screens show.
 */
@Keep
public class ServiceIconsModel implements Serializable {

    @SerializedName("services")
    @Expose
    private List<Service> services = new ArrayList<>();
    @SerializedName("service_groups")
    @Expose
    private List<ServiceGroup> serviceGroups = new ArrayList<>();

    public List<Service> getServices() {
        return services;
    }

    public List<ServiceGroup> getServiceGroups() {
        return serviceGroups;
    }

    /**
     * One service (vehicle model) and its icon.
     */
    @Keep
    public static class Service implements Serializable {

        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("image_url")
        @Expose
        private String imageUrl;

        public int getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    /**
     * One service group (rides, delivery, parcel, ...) and its icon.
     */
    @Keep
    public static class ServiceGroup implements Serializable {

        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("image_url")
        @Expose
        private String imageUrl;

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
