/*
 * Holds the passenger side of a trip's rating as parsed by Gson: a rated flag, a list of tag
 * strings and a numeric value, each null when its key is missing or null.
 */
package com.melrara.driver.repository.api.response.newTripHistory;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class Passenger_History implements Serializable
{

    @SerializedName("is_rated")
    @Expose
    private Boolean isRated;
    /**
     * Initialised to null rather than an empty list, so a missing tags key leaves getTags
     * returning null and callers must check before iterating.
     */
    @SerializedName("tags")
    @Expose
    private List<String> tags = null;
    @SerializedName("value")
    @Expose
    private Integer value;

    public Boolean getIsRated() {
        return isRated;
    }

    public List<String> getTags() {
        return tags;
    }

    public Integer getValue() {
        return value;
    }

    public void setIsRated(Boolean isRated) {
        this.isRated = isRated;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

}
