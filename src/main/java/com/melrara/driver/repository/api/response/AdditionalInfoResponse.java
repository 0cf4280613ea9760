package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import detail.AdditionalDetail;

/**
 * The additional info entries of a trip (data.additional), shown as a list on the more-details
 * screen; empty when the trip has none.
 */
@Keep
public class AdditionalInfoResponse implements Serializable {

    @SerializedName("additional")
    @Expose
    private ArrayList<AdditionalDetail> additionalInfo = new ArrayList<>();

    public AdditionalInfoResponse(ArrayList<AdditionalDetail> additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public ArrayList<AdditionalDetail> getDetails() {
        return additionalInfo;
    }
}
