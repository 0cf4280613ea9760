package com.melrara.driver.repository.api.request.vehicleChange;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An image or other file upload of the driver (a vehicle photo, a chat voice note): its type and
 * the content as a Base64 string.
 */
@Keep
public class UploadAnyImage implements Serializable {

    @SerializedName("driver_id")
    @Expose
    private int driverId;
    @SerializedName("image_type")
    @Expose
    private String imageType;
    @SerializedName("images")
    @Expose
    private String images;

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public void setImages(String images) {
        this.images = images;
    }

    /**
     * The upload as JSON, under the keys above.
     */
    public JsonObject toJsonObject() {
        return new Gson().toJsonTree(this).getAsJsonObject();
    }
}
