/*
 * Holds four bank fields, filled through setters only and written by Gson under the snake_case
 * keys. Unlike the bank form's request, it carries no device id and has no getters.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the driver's bank details update.
 */
@Keep
public class UpdateBankDetailsReq implements Serializable {

    /**
     * Any field left unset stays null and, under Gson's default settings, is left out of the JSON.
     */
    @SerializedName("bank_name")
    @Expose
    private String bank_name;
    @SerializedName("branch")
    @Expose
    private String branch;
    @SerializedName("account_number")
    @Expose
    private String account_number;
    @SerializedName("account_holder")
    @Expose
    private String account_holder;

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public void setAccount_holder(String account_holder) {
        this.account_holder = account_holder;
    }
}
