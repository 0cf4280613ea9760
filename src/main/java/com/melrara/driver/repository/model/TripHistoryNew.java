package com.melrara.driver.repository.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The trip history query: the date range and the page (first row and rows per page). The history
 * screen writes it out as JSON.
 */
public class TripHistoryNew {

    @SerializedName("from")
    @Expose
    private String from;
    @SerializedName("to")
    @Expose
    private String to;
    @SerializedName("page_start")
    @Expose
    private int pageStart;
    @SerializedName("per_page")
    @Expose
    private int perPage;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }
}
