package com.melrara.driver.repository.api.response.new_finance_summary;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One change of the driver's balance: what it was (text and sub text), the amount and whether it
 * was a debit, the balance after it, and when it happened (ISO 8601).
 */
@Keep
public class BalanceHistoryItem implements Serializable {

    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("sub_text")
    @Expose
    private String subText;
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("is_debit")
    @Expose
    private boolean debit;
    @SerializedName("balance")
    @Expose
    private String balance;
    @SerializedName("time")
    @Expose
    private String time;

    public String getText() {
        return text;
    }

    public String getSubText() {
        return subText;
    }

    public String getAmount() {
        return amount;
    }

    public boolean isDebit() {
        return debit;
    }

    public String getBalance() {
        return balance;
    }

    public String getTime() {
        return time;
    }
}
