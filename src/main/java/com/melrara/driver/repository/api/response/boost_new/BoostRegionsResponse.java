package com.melrara.driver.repository.api.response.boost_new;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The boost regions the driver can pick from (the "data" object of the regions reply).
 */
@Keep
public class BoostRegionsResponse implements Serializable {

    @SerializedName("regions")
    @Expose
    private List<BoostRegion> regions = new ArrayList<>();

    public List<BoostRegion> getRegions() {
        return regions;
    }
}
