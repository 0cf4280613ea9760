/*
 * Represents one line item of a transaction, filled by Gson from the serialized names and
 * parcelled as an element of its parent Transaction's list. Its amount is exposed only as a
 * formatted string.
 */
package com.melrara.driver.activity.myfinance;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;

import com.google.gson.annotations.SerializedName;

class TransactionDetail implements Parcelable {
    @SerializedName("id")
    private String detailId;
    @SerializedName("transaction_type")
    private String type;
    @SerializedName("transaction_category")
    private String category;
    @SerializedName("amount")
    private double amount;
    @SerializedName("description")
    private String description;
    @SerializedName("created_by")
    private String createdBy;

    /**
     * Field order here must match writeToParcel exactly, since a Parcel carries no field names.
     */
    protected TransactionDetail(Parcel in) {
        detailId = in.readString();
        type = in.readString();
        category = in.readString();
        amount = in.readDouble();
        description = in.readString();
        createdBy = in.readString();
    }

    public static final Creator<TransactionDetail> CREATOR = new Creator<TransactionDetail>() {
        @Override
        public TransactionDetail createFromParcel(Parcel in) {
            return new TransactionDetail(in);
        }

        @Override
        public TransactionDetail[] newArray(int size) {
            return new TransactionDetail[size];
        }
    };

    /**
     * Example: -12.3 is flipped to 12.3 and formatted with the bracketed pattern as "(12.30)",
     * while 1234.5 gives "1,234.50". Both patterns keep at least two integer digits, so 0.5 shows
     * as "00.50".
     */
    private String formatAmount(double amount) {
        Double amountToFormat;
        String format;
        // Negative amounts are shown as positive values in parentheses
        if(amount < 0) {
            amountToFormat = amount * -1;
            format = "(###,#00.00)";
        } else {
            amountToFormat = amount;
            format = "###,#00.00";
        }
        DecimalFormat formatter = new DecimalFormat(format);
        return formatter.format(amountToFormat);
    }

    public String getFormattedAmount() {
        return formatAmount(amount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(detailId);
        dest.writeString(type);
        dest.writeString(category);
        dest.writeDouble(amount);
        dest.writeString(description);
        dest.writeString(createdBy);
    }

    public String getDescription() {
        return description;
    }
}
