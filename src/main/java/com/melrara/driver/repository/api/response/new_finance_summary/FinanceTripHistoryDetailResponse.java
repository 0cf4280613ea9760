/*
 * Holds the detail reply for one past trip as read from JSON and hands each part out through plain
 * getters. The nested classes carry the earning totals, their break-down lines and the reported
 * issue. Some fields start with a value and some do not. When a reply leaves keys out,
 * mapThumbnail, the pickup and drop lists and reportedIssue keep their starting values, while the
 * earning summary, the earning details and both ratings are null. Amounts are kept as display
 * text, not numbers, so no sums are done here.
 */
package com.melrara.driver.repository.api.response.new_finance_summary;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melrara.driver.repository.api.response.newTripHistory.Drop_History;
import com.melrara.driver.repository.api.response.newTripHistory.Merchant_History;
import com.melrara.driver.repository.api.response.newTripHistory.Passenger_History;
import com.melrara.driver.repository.api.response.newTripHistory.Pickup_History;

/**
 * The finance details of one past trip: the trip (id, type, time, distance, duration, route map,
 * pickup and drops), the earning summary and its break-down lines, the ratings given, a reported
 * issue (time "" when none) and the flags that shape the screen (delivery, tip received, still
 * being processed, paid in cash).
 */
@Keep
public class FinanceTripHistoryDetailResponse implements Serializable {

    /**
     * A primitive, so a missing trip_id reads as 0.
     */
    @SerializedName("trip_id")
    @Expose
    private int tripId;
    @SerializedName("trip_type")
    @Expose
    private String tripType;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("currency_code")
    @Expose
    private String currencyCode;
    /**
     * Distance and duration are kept as the text that was sent; no unit is added or parsed here.
     */
    @SerializedName("distance")
    @Expose
    private String distance;
    @SerializedName("duration")
    @Expose
    private String duration;
    /**
     * Starts as "", so a missing key gives an empty string rather than null; an explicit JSON null
     * still sets it to null.
     */
    @SerializedName("map_thumbnail")
    @Expose
    private String mapThumbnail = "";
    /**
     * Both lists start empty, so a missing key gives an empty list; check the size before reading
     * the first entry.
     */
    @SerializedName("pickup")
    @Expose
    private List<Pickup_History> pickup = new ArrayList<>();
    @SerializedName("drop")
    @Expose
    private List<Drop_History> drop = new ArrayList<>();
    /**
     * Cash collected and order value are kept as the text that was sent, and are null when their
     * keys are missing.
     */
    @SerializedName("cash_collected")
    @Expose
    private String cashCollected;
    @SerializedName("order_value")
    @Expose
    private String orderValue;
    /**
     * No starting value, so this is null when earning_summary is missing; the same holds for
     * earningDetails and both ratings below.
     */
    @SerializedName("earning_summary")
    @Expose
    private EarningSummary earningSummary;
    @SerializedName("earning_details")
    @Expose
    private EarningDetails earningDetails;
    @SerializedName("passenger_rating")
    @Expose
    private Passenger_History passengerRating;
    @SerializedName("merchant_rating")
    @Expose
    private Merchant_History merchantRating;
    /**
     * Starts as an empty ReportedIssue whose time is "", so a reply without reported_issue reads
     * as no issue instead of giving null.
     */
    @SerializedName("reported_issue")
    @Expose
    private ReportedIssue reportedIssue = new ReportedIssue();
    /**
     * The four flags are primitives, so any missing key reads as false.
     */
    @SerializedName("is_delivery")
    @Expose
    private boolean delivery;
    @SerializedName("is_passenger_tip")
    @Expose
    private boolean passengerTip;
    @SerializedName("is_being_process")
    @Expose
    private boolean beingProcess;
    @SerializedName("is_cash")
    @Expose
    private boolean cash;

    public int getTripId() {
        return tripId;
    }

    public String getTripType() {
        return tripType;
    }

    public String getTime() {
        return time;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getDistance() {
        return distance;
    }

    public String getDuration() {
        return duration;
    }

    public String getMapThumbnail() {
        return mapThumbnail;
    }

    public List<Pickup_History> getPickup() {
        return pickup;
    }

    public List<Drop_History> getDrop() {
        return drop;
    }

    public String getCashCollected() {
        return cashCollected;
    }

    public String getOrderValue() {
        return orderValue;
    }

    public EarningSummary getEarningSummary() {
        return earningSummary;
    }

    public EarningDetails getEarningDetails() {
        return earningDetails;
    }

    public Passenger_History getPassengerRating() {
        return passengerRating;
    }

    public Merchant_History getMerchantRating() {
        return merchantRating;
    }

    public ReportedIssue getReportedIssue() {
        return reportedIssue;
    }

    public boolean isDelivery() {
        return delivery;
    }

    public boolean isPassengerTip() {
        return passengerTip;
    }

    public boolean isBeingProcess() {
        return beingProcess;
    }

    public boolean isCash() {
        return cash;
    }

    /**
     * The trip's earning totals as display text.
     */
    @Keep
    public static class EarningSummary implements Serializable {

        /**
         * The totals are kept as text, so they cannot be added or compared without parsing.
         */
        @SerializedName("gross_total")
        @Expose
        private String grossTotal;
        @SerializedName("deductions")
        @Expose
        private String deductions;
        @SerializedName("earnings")
        @Expose
        private String earnings;

        public String getGrossTotal() {
            return grossTotal;
        }

        public String getDeductions() {
            return deductions;
        }

        public String getEarnings() {
            return earnings;
        }
    }

    /**
     * The lines behind the gross total, the deductions and the other earnings; each list starts
     * empty.
     */
    @Keep
    public static class EarningDetails implements Serializable {

        @SerializedName("gross_total")
        @Expose
        private List<MiniTransaction> grossTotal = new ArrayList<>();
        @SerializedName("deductions")
        @Expose
        private List<MiniTransaction> deductions = new ArrayList<>();
        @SerializedName("other")
        @Expose
        private List<MiniTransaction> other = new ArrayList<>();

        public List<MiniTransaction> getGrossTotal() {
            return grossTotal;
        }

        public List<MiniTransaction> getDeductions() {
            return deductions;
        }

        public List<MiniTransaction> getOther() {
            return other;
        }
    }

    /**
     * One earning line: its name, amount text and flags ("SURGE", "CALLUP").
     */
    @Keep
    public static class MiniTransaction implements Serializable {

        @SerializedName("text")
        @Expose
        private String text;
        @SerializedName("amount")
        @Expose
        private String amount;
        /**
         * Starts empty, so a line without a flags key has no flags, and checking for a flag such
         * as "SURGE" gives false rather than failing on null.
         */
        @SerializedName("flags")
        @Expose
        private List<String> flags = new ArrayList<>();

        public String getText() {
            return text;
        }

        public String getAmount() {
            return amount;
        }

        public List<String> getFlags() {
            return flags;
        }
    }

    /**
     * An issue the driver reported on the trip: when (time "" when none was reported).
     */
    @Keep
    public static class ReportedIssue implements Serializable {

        /**
         * A reported_issue object without a time key keeps this empty string, so it reads the same
         * as no issue at all.
         */
        @SerializedName("time")
        @Expose
        private String time = "";

        public String getTime() {
            return time;
        }
    }
}
