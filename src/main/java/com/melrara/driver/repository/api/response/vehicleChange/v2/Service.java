package com.melrara.driver.repository.api.response.vehicleChange.v2;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A vehicle category the driver can change to (its id and name).
 */
@Keep
public class Service implements Serializable {

    @SerializedName("service_id")
    @Expose
    private int serviceId;
    @SerializedName("service")
    @Expose
    private String service;

    public int getServiceId() {
        return serviceId;
    }

    public String getService() {
        return service;
    }
}
