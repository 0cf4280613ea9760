/*
 * Holds one trip's earnings record, filled by Gson through the serialized field names, with a
 * nested list of line items, and can be written to and rebuilt from a Parcel. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order. The list adapters
 * read it through the getters and the formatted fare.
 */
package com.melrara.driver.activity.myfinance;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class Transaction implements Parcelable {
    @SerializedName("trip_id")
    private String tripId;
    @SerializedName("created_date")
    private String createdDate;
    @SerializedName("created_time")
    private String createdTime;
    @SerializedName("vehicle_type")
    private String vehicleType;
    @SerializedName("final_tripfare")
    private double tripFare;
    @SerializedName("transaction_details")
    private ArrayList<TransactionDetail> details;


    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later value.
     */
    protected Transaction(Parcel in) {
        tripId = in.readString();
        createdDate = in.readString();
        createdTime = in.readString();
        vehicleType = in.readString();
        tripFare = in.readDouble();
        details = in.createTypedArrayList(TransactionDetail.CREATOR);
    }

    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel in) {
            return new Transaction(in);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };

    /**
     * The pattern forces at least two integer digits and exactly two decimals, grouped by three:
     * 5.5 gives "05.50" and 1234.5 gives "1,234.50".
     */
    private String formatFare(double fare) {
        DecimalFormat formatter = new DecimalFormat("###,#00.00");
        return formatter.format(fare);
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getFormattedTripFare() {
        return formatFare(tripFare);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tripId);
        dest.writeString(createdDate);
        dest.writeString(createdTime);
        dest.writeString(vehicleType);
        dest.writeDouble(tripFare);
        // Pairs with createTypedArrayList in the constructor; each element is written by
        // TransactionDetail's own writeToParcel.
        dest.writeTypedList(details);
    }

    public ArrayList<TransactionDetail> getDetails() {
        return details;
    }

    public String getTripId() {
        return tripId;
    }

    public String getVehicleType() {
        return vehicleType;
    }
}
