package com.melrara.driver.repository.model;

/**
 * The driver's trip completion ratio over one period (daily, weekly or monthly): the period's
 * date label, the ratio in percent and the number of trips offered.
 */
public class CompletionRatioModel {

    private String date;
    private int ratio;
    private int total;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
