package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The rider features of the driver with their on/off status: the list the rider config returns,
 * and the body that switches one feature.
 */
@Keep
public class ForwardHireOnOff implements Serializable {

    @SerializedName("features")
    @Expose
    private ArrayList<OtherServices> features = new ArrayList<>();

    public ArrayList<OtherServices> getFeatures() {
        return features;
    }

    public void setFeatures(ArrayList<OtherServices> features) {
        this.features = features;
    }

    @Override
    public String toString() {
        return "ForwardHireOnOff{" +
                "features=" + features +
                '}';
    }
}
