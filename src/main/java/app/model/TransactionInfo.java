package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * One payment made from a linked bank account: amount, currency, reference id, date and time.
 */
public class TransactionInfo {

    @SerializedName("amount")
    public final double amount;
    @SerializedName("reference_id")
    public final String transactionId;
    /** Currency code, shown before the amount. */
    @SerializedName("currency_code")
    public final String title;
    @SerializedName("date")
    public final String date;
    @SerializedName("time")
    public final String time;

    public TransactionInfo(double amount, String transactionId, String currencyCode, String date, String time) {
        this.amount = amount;
        this.transactionId = transactionId;
        this.title = currencyCode;
        this.date = date;
        this.time = time;
    }

    @Override
    public String toString() {
        return "TransactionInfo{" + transactionId + ", " + title + " " + amount + ", " + date + " " + time + "}";
    }
}
