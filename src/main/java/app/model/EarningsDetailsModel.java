/*
 * Carries the whole earnings-details data of the performance screen as one value set by a single
 * constructor, with no setters. Arrays and lists are stored and returned as the same references,
 * so a caller that edits a returned array or list changes the model itself. Readers get the
 * currency, the total, the per-time-range chart data and the per-service and per-payment lists.
 */
package app.model;

import java.util.ArrayList;

import app.driver.model.PerformanceItem;
import app.items.PaymentMethodEarning;

/**
 * The earnings details of the performance screen: earnings per time range (timeRanges and
 * earnings are parallel arrays), earnings per service and per payment method.
 */
public class EarningsDetailsModel {

    private String currencyCode;
    /**
     * The total is text while the per-range earnings are floats, and nothing here derives one from
     * the other.
     */
    private String totalEarnings;
    private String performanceText;
    private String period;
    /**
     * timeRanges[i] is the label for earnings[i], so the two arrays need equal lengths. For
     * example, ranges {"6-9","9-12"} go with earnings {1200f, 850f}.
     */
    private String[] timeRanges;
    private float[] earnings;
    private String timeRangeAverageText;
    private float timeRangeAverageValue;
    private float peerAverageValue;
    private String earningsLastUpdatedDate;
    /**
     * Each service item carries its own share of all earnings, read through
     * PerformanceItem.getValue.
     */
    private ArrayList<PerformanceItem> serviceItems;
    private String servicesLastUpdatedDate;
    /**
     * Payment rows keep their trip counts and amounts as text.
     */
    private ArrayList<PaymentMethodEarning> paymentItems;
    private String paymentsLastUpdatedDate;

    /**
     * The arguments are positional and many are Strings, so keep them in the declared order. Two
     * swapped String arguments still compile.
     */
    public EarningsDetailsModel(String currencyCode, String totalEarnings, String performanceText, String period,
                                String[] timeRanges, float[] earnings, String timeRangeAverageText,
                                float timeRangeAverageValue, float peerAverageValue, String earningsLastUpdatedDate,
                                ArrayList<PerformanceItem> serviceItems, String servicesLastUpdatedDate,
                                ArrayList<PaymentMethodEarning> paymentItems, String paymentsLastUpdatedDate) {
        this.currencyCode = currencyCode;
        this.totalEarnings = totalEarnings;
        this.performanceText = performanceText;
        this.period = period;
        this.timeRanges = timeRanges;
        this.earnings = earnings;
        this.timeRangeAverageText = timeRangeAverageText;
        this.timeRangeAverageValue = timeRangeAverageValue;
        this.peerAverageValue = peerAverageValue;
        this.earningsLastUpdatedDate = earningsLastUpdatedDate;
        this.serviceItems = serviceItems;
        this.servicesLastUpdatedDate = servicesLastUpdatedDate;
        this.paymentItems = paymentItems;
        this.paymentsLastUpdatedDate = paymentsLastUpdatedDate;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getTotalEarnings() {
        return totalEarnings;
    }

    public String[] getTimeRanges() {
        return timeRanges;
    }

    public float[] getEarnings() {
        return earnings;
    }

    public ArrayList<PerformanceItem> getServiceItems() {
        return serviceItems;
    }

    public ArrayList<PaymentMethodEarning> getPaymentItems() {
        return paymentItems;
    }
}
