/*
 * Holds one set of bank details fixed at construction: no method changes a field afterwards, and
 * the getters let the receiving screen read them back. Serializable lets the object travel in an
 * Intent or Bundle between screens.
 */
package com.melrara.driver.repository.api.request;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A new set of bank details, carried from the bank form to the OTP screen that submits it.
 */
@Keep
public class BankDetailsRequest implements Serializable {

    @SerializedName("account_holder")
    @Expose
    private String accountHolder;
    @SerializedName("bank_name")
    @Expose
    private String bankName;
    @SerializedName("branch")
    @Expose
    private String branch;
    @SerializedName("account_number")
    @Expose
    private String accountNumber;
    /**
     * The wire key is "Device_Id" with this exact capitalisation, unlike the snake_case keys
     * above.
     */
    @SerializedName("Device_Id")
    @Expose
    private String deviceId;

    /**
     * All five arguments are Strings, so passing two of them in swapped order still compiles and
     * sends wrong values; keep the declared order.
     */
    public BankDetailsRequest(String accountHolder, String bankName, String branch, String accountNumber, String deviceId) {
        this.accountHolder = accountHolder;
        this.bankName = bankName;
        this.branch = branch;
        this.accountNumber = accountNumber;
        this.deviceId = deviceId;
    }

    public String getAccountHolder() {
        return accountHolder;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBranch() {
        return branch;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
