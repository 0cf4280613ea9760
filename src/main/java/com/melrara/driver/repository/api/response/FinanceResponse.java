package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The driver's finance page: the balance and its currency, whether manual settlement is on, the
 * carried-forward amount with its date, and the transactions as display rows (one map per row).
 */
@Keep
public class FinanceResponse implements Serializable {

    private double balanceAmount;
    private boolean manualSettlementEnabled;
    private String carryForward;
    private String carryForwardDate;
    private String carryForwardOnlyDate;
    private String currency;
    private ArrayList<HashMap<String, String>> menuItems;

    /**
     * @param carryForwardDate     the carry-forward date as the page labels it
     * @param carryForwardOnlyDate the carry-forward date as sent, "yyyy-MM-dd HH:mm:ss"
     */
    public FinanceResponse(double balanceAmount, boolean manualSettlementEnabled, String carryForward,
                           String carryForwardDate, String carryForwardOnlyDate, String currency,
                           ArrayList<HashMap<String, String>> menuItems) {
        this.balanceAmount = balanceAmount;
        this.manualSettlementEnabled = manualSettlementEnabled;
        this.carryForward = carryForward;
        this.carryForwardDate = carryForwardDate;
        this.carryForwardOnlyDate = carryForwardOnlyDate;
        this.currency = currency;
        this.menuItems = menuItems;
    }

    public double getBalanceAmount() {
        return balanceAmount;
    }

    public String getCarryForward() {
        return carryForward;
    }

    public String getCarryForwardOnlyDate() {
        return carryForwardOnlyDate;
    }

    public String getCurrency() {
        return currency;
    }

    public ArrayList<HashMap<String, String>> getMenuItems() {
        return menuItems;
    }
}
