/*
 * Holds one page of balance changes, the paging numbers and the currency they are in, all read
 * from JSON.
 */
package com.melrara.driver.repository.api.response.new_finance_summary;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One page of the balance history, with the page number, the number of pages and the currency.
 */
@Keep
public class BalanceHistoryResponse implements Serializable {

    @SerializedName("currency_code")
    @Expose
    private String currencyCode;
    /**
     * Both page numbers are primitives, so missing keys read as 0.
     */
    @SerializedName("page")
    @Expose
    private int page;
    @SerializedName("page_count")
    @Expose
    private int pageCount;
    /**
     * Starts empty, so a page without a history key gives an empty list rather than null.
     */
    @SerializedName("history")
    @Expose
    private List<BalanceHistoryItem> history = new ArrayList<>();

    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<BalanceHistoryItem> getHistory() {
        return history;
    }
}
