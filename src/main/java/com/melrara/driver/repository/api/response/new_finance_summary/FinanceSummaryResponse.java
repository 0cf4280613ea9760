package com.melrara.driver.repository.api.response.new_finance_summary;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * The finance summary settings: which actions are on (transfer, top up, history), the balance
 * below which the top-up disclaimer shows and its text, whether trip details open, the suggested
 * transfer amounts and the largest one, how many days back a date range may go, and the
 * disclaimers of the trip and delivery details.
 */
@Keep
public class FinanceSummaryResponse implements Serializable {

    private boolean transferEnabled;
    private boolean topUpEnabled;
    private boolean historyEnabled;
    private double topUpThreshold;
    private String topUpDisclaimer;
    private boolean tripDetailsEnabled;
    private List<Double> predefinedAmounts;
    private double maximumTransferAmount;
    private int maxDays;
    private String tripDisclaimer;
    private String foodDisclaimer;

    public FinanceSummaryResponse(boolean transferEnabled, boolean topUpEnabled, boolean historyEnabled,
                                  double topUpThreshold, String topUpDisclaimer, boolean tripDetailsEnabled,
                                  List<Double> predefinedAmounts, double maximumTransferAmount, int maxDays,
                                  String tripDisclaimer, String foodDisclaimer) {
        this.transferEnabled = transferEnabled;
        this.topUpEnabled = topUpEnabled;
        this.historyEnabled = historyEnabled;
        this.topUpThreshold = topUpThreshold;
        this.topUpDisclaimer = topUpDisclaimer;
        this.tripDetailsEnabled = tripDetailsEnabled;
        this.predefinedAmounts = predefinedAmounts;
        this.maximumTransferAmount = maximumTransferAmount;
        this.maxDays = maxDays;
        this.tripDisclaimer = tripDisclaimer;
        this.foodDisclaimer = foodDisclaimer;
    }

    public boolean isTransferEnabled() {
        return transferEnabled;
    }

    public boolean isHistoryEnabled() {
        return historyEnabled;
    }

    public double getTopUpThreshold() {
        return topUpThreshold;
    }

    public String getTopUpDisclaimer() {
        return topUpDisclaimer;
    }

    public List<Double> getPredefinedAmounts() {
        return predefinedAmounts;
    }

    public int getMaxDays() {
        return maxDays;
    }

    public String getTripDisclaimer() {
        return tripDisclaimer;
    }

    public String getFoodDisclaimer() {
        return foodDisclaimer;
    }
}
