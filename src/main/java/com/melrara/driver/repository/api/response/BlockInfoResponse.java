package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Why the driver is blocked, as stored with the block state: the message shown on the dashboard
 * and the colour of its card ("" for the default colour).
 */
@Keep
public class BlockInfoResponse implements Serializable {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("color_code")
    @Expose
    private String colorCode;

    public String getMessage() {
        return message;
    }

    public String getColorCode() {
        return colorCode;
    }

    @Override
    public String toString() {
        return "BlockInfoResponse{" +
                "message='" + message + '\'' +
                ", color_code='" + colorCode + '\'' +
                '}';
    }
}
