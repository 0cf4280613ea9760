package com.melrara.driver.repository.api.response.boost_new;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The boost region the driver is in now (the "data" object of the current-region reply).
 */
@Keep
public class CurrentRegionResponse implements Serializable {

    @SerializedName("region_id")
    @Expose
    private int regionId;

    public int getRegionId() {
        return regionId;
    }
}
