/*
 * Holds the merchant side of a trip's rating as parsed by Gson: a rated flag, a name, tags and a
 * numeric value, with the boxed fields left null when their keys are missing.
 */
package com.melrara.driver.repository.api.response.newTripHistory;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class Merchant_History implements Serializable
{

    @SerializedName("is_rated")
    @Expose
    private Boolean isRated;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Typed as Object, so Gson builds whatever shape the JSON holds, such as a String, a List or a
     * map, with numbers arriving as Double; callers check the runtime type before casting.
     */
    @SerializedName("tags")
    @Expose
    private Object tags;
    @SerializedName("value")
    @Expose
    private Integer value;

    public Boolean getIsRated() {
        return isRated;
    }

    public String getName() {
        return name;
    }

    public Object getTags() {
        return tags;
    }

    public Integer getValue() {
        return value;
    }

    public void setIsRated(Boolean isRated) {
        this.isRated = isRated;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTags(Object tags) {
        this.tags = tags;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}
