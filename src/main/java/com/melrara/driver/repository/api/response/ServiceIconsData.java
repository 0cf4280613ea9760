package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The service icons reply: the icons sit in its "data" object.
 */
@Keep
public class ServiceIconsData implements Serializable {

    @SerializedName("data")
    @Expose
    private ServiceIconsModel data;
}
