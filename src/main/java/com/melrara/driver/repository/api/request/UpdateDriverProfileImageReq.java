package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the profile picture update: the picture as a Base64 string.
 */
@Keep
public class UpdateDriverProfileImageReq implements Serializable {

    @SerializedName("image")
    @Expose
    private String image;

    public UpdateDriverProfileImageReq(String image) {
        this.image = image;
    }
}
