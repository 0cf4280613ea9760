package com.melrara.driver.repository.api.response.new_finance_summary;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One transaction of the finance summary: its icon, title and description, the signed amount
 * text and whether it was a debit, when it happened (ISO 8601), its tag ("trip", "delivery", ...)
 * and the trip it belongs to (0 for none).
 */
@Keep
public class TransactionNew implements Serializable {

    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("is_debit")
    @Expose
    private boolean debit;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("tag")
    @Expose
    private String tag;
    @SerializedName("trip_id")
    @Expose
    private int tripId;

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public String getDescription() {
        return description;
    }

    public String getAmount() {
        return amount;
    }

    public boolean isDebit() {
        return debit;
    }

    public String getTime() {
        return time;
    }

    public String getTag() {
        return tag;
    }

    public int getTripId() {
        return tripId;
    }
}
