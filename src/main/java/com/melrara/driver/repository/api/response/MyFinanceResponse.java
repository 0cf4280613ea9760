/*
 * Carries a finance page already in display form. The constructor takes every value at once and
 * the getters hand them back unchanged. No field has a Gson annotation, so the object is assembled
 * by the code that builds the page rather than read straight from JSON keys.
 */
package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

import com.melrara.driver.activity.myfinance.Transaction;

import accessories.Accessory;

/**
 * The "my finance" page for a date range: the balance up to date and carried forward, trips,
 * earnings and run time, the manual transfer settings, the accessory deductions and the daily
 * earnings. Amounts are formatted text.
 */
@Keep
public class MyFinanceResponse implements Serializable {

    /**
     * The period the figures cover, as text ready to show.
     */
    private String dateRange;
    private String balance;
    private String currency;
    private String carryForward;
    private String noOfTrips;
    private String earnings;
    private String runTime;
    /**
     * transferAllowed, preDefinedAmounts and dailyLimit are the manual transfer settings; the
     * amounts stay text, while dailyLimit is a whole number.
     */
    private boolean transferAllowed;
    private ArrayList<String> preDefinedAmounts;
    private int dailyLimit;
    /**
     * Holds Accessory entries despite its name; these are the accessory deductions, while
     * dailyEarnings holds Transaction rows per day.
     */
    private ArrayList<Accessory> transactions;
    private ArrayList<Transaction> dailyEarnings;

    /**
     * Stores the lists by reference, not as copies, so a caller that changes a list after building
     * the object changes what the getters return.
     */
    public MyFinanceResponse(String dateRange, String balance, String currency, String carryForward,
                             String noOfTrips, String earnings, String runTime, boolean transferAllowed,
                             ArrayList<String> preDefinedAmounts, int dailyLimit,
                             ArrayList<Accessory> transactions, ArrayList<Transaction> dailyEarnings) {
        this.dateRange = dateRange;
        this.balance = balance;
        this.currency = currency;
        this.carryForward = carryForward;
        this.noOfTrips = noOfTrips;
        this.earnings = earnings;
        this.runTime = runTime;
        this.transferAllowed = transferAllowed;
        this.preDefinedAmounts = preDefinedAmounts;
        this.dailyLimit = dailyLimit;
        this.transactions = transactions;
        this.dailyEarnings = dailyEarnings;
    }

    public String getDateRange() {
        return dateRange;
    }

    public String getBalance() {
        return balance;
    }

    public String getCurrency() {
        return currency;
    }

    public String getNoOfTrips() {
        return noOfTrips;
    }

    public String getEarnings() {
        return earnings;
    }

    public String getRunTime() {
        return runTime;
    }

    public boolean isTransferAllowed() {
        return transferAllowed;
    }

    public ArrayList<String> getPreDefinedAmounts() {
        return preDefinedAmounts;
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public ArrayList<Accessory> getTransactions() {
        return transactions;
    }

    public ArrayList<Transaction> getDailyEarnings() {
        return dailyEarnings;
    }
}
