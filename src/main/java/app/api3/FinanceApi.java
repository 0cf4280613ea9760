package app.api3;

import android.util.Log;

import com.melrara.driver.config.dagger.ComponentHolder;

import java.util.HashMap;

import org.json.JSONObject;

import si.b_2;
import si.c0_2;

import k7.o_2;

/**
 * Unlike the other api3 wrappers, every call here passes auth as given, with no "Bearer " prefix.
 */
public class FinanceApi {

    c0_2 component;
    app.api.FinanceApi service;

    /**
     * Injection must run first, because the next line reads the injected component.
     */
    public FinanceApi() {
        ComponentHolder.getInstance().getComponent().injectFinanceApi(this);
        service = component.b(app.api.FinanceApi.class);
    }

    public b_2<o_2> getFinanceSummary(String auth, int driverId) {
        return service.getBalance(auth, driverId);
    }

    /**
     * The three log lines record the paging window for each history request.
     */
    public b_2<o_2> getFinanceHistory(String auth, int driverId, String startDate,
                                                   String endDate, int pageNumber) {

        Log.wtf("NewFinanceSummary", "start : " +startDate);
        Log.wtf("NewFinanceSummary", "end : " +endDate);
        Log.wtf("NewFinanceSummary", "page : " +pageNumber);
        return service.getBalanceHistory(auth, driverId,
                startDate, endDate, pageNumber);
    }

    public b_2<o_2> getFinanceDetails(String auth, int driverId) {
        return service.getFinanceConfig(auth, driverId);
    }

    public b_2<o_2> getFinanceByRange(String auth, int driverId, String duration) {
        return service.getStatement(auth, driverId, duration);
    }

    /**
     * Argument order is page size before driver id, unlike most calls here. getFinanceTotals uses
     * the same order.
     */
    public b_2<o_2> getFinancePage(String auth, int pageItemSize, int driverId) {
        return service.getTripFinanceV3(auth, pageItemSize, driverId);
    }

    public b_2<o_2> postFinanceQuery(String auth, int driverId, JSONObject query) {
        return service.getFinanceByQuery(auth, driverId, query);
    }

    public b_2<o_2> getFinanceTotals(String auth, int pageSize, int driverId) {
        return service.getTripFinance(auth, pageSize, driverId);
    }

    public b_2<o_2> getFinanceCount(String auth, int id) {
        return service.getRemainingAttempts(auth, id);
    }

    public b_2<o_2> getFinanceExport(String auth, int driverId, String startDate,
                                                  String endDate, int pageNumber) {
        Log.wtf("NewFinanceSummary", "start : " +startDate);
        Log.wtf("NewFinanceSummary", "end : " +endDate);
        Log.wtf("NewFinanceSummary", "page : " +pageNumber);
        return service.getTransactions(auth, driverId,
                startDate, endDate, pageNumber);
    }

    /**
     * Sends a single-entry map, so an amount of 1500.5 goes out as {"amount": 1500.5}.
     */
    public b_2<o_2> updateFinanceAmount(String auth, int driverId, double amount) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("amount", amount);

        return service.createPayment(auth, driverId,
                hashMap);
    }

}
