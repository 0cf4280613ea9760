package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The banks a driver can pick for the bank details, in list order, and each bank's branches keyed
 * by the bank name.
 */
@Keep
public class BanksListReponse implements Serializable {

    private ArrayList<String> bankNamesList = new ArrayList<>();
    private HashMap<String, List<String>> banksHashMap = new HashMap<>();

    public ArrayList<String> getBankNamesList() {
        return bankNamesList;
    }

    public void setBankNamesList(ArrayList<String> bankNamesList) {
        this.bankNamesList = bankNamesList;
    }

    public HashMap<String, List<String>> getBanksHashMap() {
        return banksHashMap;
    }

    public void setBanksHashMap(HashMap<String, List<String>> banksHashMap) {
        this.banksHashMap = banksHashMap;
    }
}
