package com.melrara.driver.repository.api.response.boost_new;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A boost offered in a region: its name, the region, the boost value and currency, when it
 * starts and the area it covers (geometry, as JSON text or an encoded polyline). It is passed
 * between screens and the reminder as a Serializable extra and stored as JSON for the reminder.
 */
@Keep
public class Boost implements Serializable {

    @SerializedName("boost_id")
    @Expose
    private int boostId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("region_id")
    @Expose
    private int regionId;
    @SerializedName("region_name")
    @Expose
    private String regionName;
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("start_time")
    @Expose
    private String startTime;
    @SerializedName("geometry")
    @Expose
    private String geometry;

    public int getBoostId() {
        return boostId;
    }

    public String getName() {
        return name;
    }

    public int getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getValue() {
        return value;
    }

    public String getCurrency() {
        return currency;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getGeometry() {
        return geometry;
    }
}
