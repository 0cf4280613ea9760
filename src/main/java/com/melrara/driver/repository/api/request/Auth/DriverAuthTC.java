/*
 * Carries both values as strings, which Gson writes under the annotated keys.
 */
package com.melrara.driver.repository.api.request.Auth;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Terms-of-use lookup: the driver id and the code of the document (e.g. TERMS_AND_CONDITIONS).
 */
@Keep
public class DriverAuthTC implements Serializable {

    /**
     * A String here, so the id goes out as JSON text, for example "42" rather than the number 42,
     * while DriverAuthTCUpdate sends it as an int.
     */
    @SerializedName("driver_id")
    @Expose
    private String driver_id;
    @SerializedName("code")
    @Expose
    private String code;

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
