package app.util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A driver's bid on a trip: sent as the body of the bid submit request (bid_amount) and returned
 * with the fare the server worked out for it (bid_amount, total_fare).
 */
public class AuthCallback {

    @SerializedName("bid_amount")
    @Expose
    private Float bidAmount;

    @SerializedName("total_fare")
    @Expose
    private Float totalFare;

    public AuthCallback() {
    }

    public void setBidAmount(float bidAmount) {
        this.bidAmount = bidAmount;
    }

    public float getBiddingAmount() {
        return bidAmount == null ? 0f : bidAmount;
    }

    public void setTotalFare(float totalFare) {
        this.totalFare = totalFare;
    }

    public float getTotalFare() {
        return totalFare == null ? 0f : totalFare;
    }
}
