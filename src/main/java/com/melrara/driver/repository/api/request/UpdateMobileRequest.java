package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the contact number update, sent once the OTP has been verified.
 */
@Keep
public class UpdateMobileRequest implements Serializable {

    @SerializedName("contact_number")
    @Expose
    private String contact_number;

    public void setContact_number(String contact_number) {
        this.contact_number = contact_number;
    }
}
