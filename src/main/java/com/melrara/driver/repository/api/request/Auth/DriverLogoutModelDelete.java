package com.melrara.driver.repository.api.request.Auth;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of /v1/auth/logout when the driver deletes the account: the logout fields plus the delete
 * flag.
 */
@Keep
public class DriverLogoutModelDelete implements Serializable {

    @SerializedName("travel_status")
    @Expose
    private int travel_status;
    @SerializedName("delete_account")
    @Expose
    private boolean deleteAccount;

    public void setTravel_status(int travel_status) {
        this.travel_status = travel_status;
    }

    public void setDeleteAccount(boolean deleteAccount) {
        this.deleteAccount = deleteAccount;
    }
}
