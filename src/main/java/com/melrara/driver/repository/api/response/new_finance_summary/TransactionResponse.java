/*
 * Gson fills this paged transactions reply: the page counters, trip count, net earning and
 * currency sit in plain fields, and the transactions array becomes a list of TransactionNew.
 * Nothing is computed; each getter returns its field as stored.
 */
package com.melrara.driver.repository.api.response.new_finance_summary;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One page of the transactions for a date range, with the trip count and net earning of the
 * range.
 */
@Keep
public class TransactionResponse implements Serializable {

    @SerializedName("currency_code")
    @Expose
    private String currencyCode;
    @SerializedName("page")
    @Expose
    private int page;
    @SerializedName("page_count")
    @Expose
    private int pageCount;
    @SerializedName("trip_count")
    @Expose
    private int tripCount;
    /**
     * Kept as the text the server sends; nothing here parses it as a number.
     */
    @SerializedName("net_earning")
    @Expose
    private String netEarning;
    /**
     * Starts empty, so a reply without the key gives an empty list, not null.
     */
    @SerializedName("transactions")
    @Expose
    private List<TransactionNew> transactions = new ArrayList<>();

    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getTripCount() {
        return tripCount;
    }

    public String getNetEarning() {
        return netEarning;
    }

    /**
     * Returns the stored list itself, so a caller's changes show in this object.
     */
    public List<TransactionNew> getTransactions() {
        return transactions;
    }
}
