package com.melrara.driver.repository.model.proof_of_delivery;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The proof-of-delivery part of a parcel trip (data.pod): what is being delivered.
 */
@Keep
public class ProofOfDelivery implements Serializable {

    @SerializedName("parcel")
    @Expose
    private Parcel parcel;

    public Parcel getParcel() {
        return parcel;
    }

    /**
     * The parcel: its delivery type as the details screen shows it.
     */
    @Keep
    public static class Parcel implements Serializable {

        @SerializedName("parcel_types")
        @Expose
        private String parcelTypes;

        public String getParcelTypes() {
            return parcelTypes;
        }
    }
}
