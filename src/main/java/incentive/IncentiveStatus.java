package incentive;

import com.google.gson.annotations.SerializedName;

/**
 * Whether going offline now would cost the driver an active incentive: the trips still needed,
 * the amount to be awarded with its currency, the incentive kind and when this was last updated.
 */
public class IncentiveStatus {

    @SerializedName("is_active_incentives_available")
    private boolean activeIncentive;
    @SerializedName("incentive_type")
    private String incentiveType;
    @SerializedName("remaining_trips")
    private int remainingTrips;
    @SerializedName("amount_to_be_awarded")
    private long amount;
    @SerializedName("currency_code")
    private String currencyCode;
    @SerializedName("last_updated")
    private String lastUpdated;

    public IncentiveStatus(boolean activeIncentive, String incentiveType, int remainingTrips, long amount,
                           String currencyCode, String lastUpdated) {
        this.activeIncentive = activeIncentive;
        this.incentiveType = incentiveType;
        this.remainingTrips = remainingTrips;
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.lastUpdated = lastUpdated == null ? "" : lastUpdated;
    }

    /**
     * True when an incentive is running, so the driver is warned before going offline.
     */
    public boolean isAlertEnabled() {
        return activeIncentive;
    }

    public int getRemainingCount() {
        return remainingTrips;
    }

    public int getCount() {
        return remainingTrips;
    }

    public long getAmount() {
        return amount;
    }

    /**
     * The amount as a float, for %f formats.
     */
    public float getProgress() {
        return amount;
    }

    /**
     * Currency of the amount.
     */
    public String getRewardText() {
        return currencyCode;
    }

    public String getTargetText() {
        return currencyCode;
    }

    /**
     * The incentive kind, e.g. the weekly incentive.
     */
    public String getPeriodText() {
        return incentiveType;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }
}
