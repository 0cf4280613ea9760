/*
 * Holds one document upload as setter-filled fields that Gson sends: category, document type,
 * driver id, expiry and the image.
 */
package com.melrara.driver.repository.api.request.vehicleChange;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One document of a vehicle change (VEHICLE or OWNER category): its type, image and expiry.
 */
@Keep
public class UploadDocumentRequest implements Serializable {

    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("document_type")
    @Expose
    private String documentType;
    /**
     * driverId is a primitive int, sent as 0 when unset.
     */
    @SerializedName("driver_id")
    @Expose
    private int driverId;
    /**
     * expiryDate and noExpiryDate are independent. The class does not clear the date when
     * noExpiryDate is set, so the caller decides which to fill. An unset noExpiryDate goes out as
     * false.
     */
    @SerializedName("expiry_date")
    @Expose
    private String expiryDate;
    @SerializedName("no_expiry_date")
    @Expose
    private boolean noExpiryDate;
    @SerializedName("image")
    @Expose
    private String image;

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setNoExpiryDate(boolean noExpiryDate) {
        this.noExpiryDate = noExpiryDate;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
