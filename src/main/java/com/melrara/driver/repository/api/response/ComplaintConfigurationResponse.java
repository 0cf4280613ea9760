package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.complaint.ComplaintInfo;

/**
 * The help centre configuration: whether complaints are enabled, the complaint categories, the
 * largest attachment allowed, how many days back past complaints are listed and how many days
 * back ongoing ones are fetched.
 */
@Keep
public class ComplaintConfigurationResponse implements Serializable {

    @SerializedName("enabled")
    @Expose
    private Boolean enabled;
    @SerializedName("categories")
    @Expose
    private List<ComplaintInfo> categories;
    @SerializedName("max_upload_size")
    @Expose
    private float maxUploadSize;
    @SerializedName("past_complaint_max_day")
    @Expose
    private int pastComplaintMaxDay;
    @SerializedName("recent_past_complaint_max_day")
    @Expose
    private int ongoingDays;

    public ComplaintConfigurationResponse(Boolean enabled, List<ComplaintInfo> categories, float maxUploadSize,
                                          int pastComplaintMaxDay, int ongoingDays) {
        this.enabled = enabled;
        this.categories = categories;
        this.maxUploadSize = maxUploadSize;
        this.pastComplaintMaxDay = pastComplaintMaxDay;
        this.ongoingDays = ongoingDays;
    }

    public List<ComplaintInfo> getCategories() {
        return categories;
    }

    public float getMaxUploadSize() {
        return maxUploadSize;
    }

    public int getPastComplaintMaxDay() {
        return pastComplaintMaxDay;
    }

    public int getOngoingDays() {
        return ongoingDays;
    }
}
