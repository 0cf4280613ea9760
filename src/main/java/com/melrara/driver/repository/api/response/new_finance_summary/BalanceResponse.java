package com.melrara.driver.repository.api.response.new_finance_summary;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The driver's current balance: the amount, the same amount formatted for display, and its
 * currency. A positive balance is money the driver can transfer out.
 */
@Keep
public class BalanceResponse implements Serializable {

    @SerializedName("current_balance")
    @Expose
    private double currentBalance;
    @SerializedName("current_balance_str")
    @Expose
    private String currentBalanceStr;
    @SerializedName("currency_code")
    @Expose
    private String currencyCode;

    public double getCurrentBalance() {
        return currentBalance;
    }

    public String getCurrentBalanceStr() {
        return currentBalanceStr;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
