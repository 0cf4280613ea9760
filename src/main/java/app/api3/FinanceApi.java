/*
 * Wraps the app.api.FinanceApi Retrofit service for a driver's balance, balance history,
 * statements, trip finance, transactions and payments. auth is passed through as given, with no
 * "Bearer " prefix added. The two paged queries log their date range and page before delegating,
 * and createPayment builds a small map body from a single number.
 */
package app.api3;

import android.util.Log;

import com.melrara.driver.config.dagger.ComponentHolder;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.google.gson.JsonObject;

public class FinanceApi {

    Retrofit component;
    app.api.FinanceApi service;

    public FinanceApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(app.api.FinanceApi.class);
    }

    public Call<JsonObject> getBalance(String auth, int driverId) {
        return service.getBalance(auth, driverId);
    }

    public Call<JsonObject> getBalanceHistory(String auth, int driverId, String startDate,
                                                   String endDate, int pageNumber) {

        // Logs at Log.wtf level under the NewFinanceSummary tag, and the values are then forwarded
        // unchanged.
        Log.wtf("NewFinanceSummary", "start : " +startDate);
        Log.wtf("NewFinanceSummary", "end : " +endDate);
        Log.wtf("NewFinanceSummary", "page : " +pageNumber);
        return service.getBalanceHistory(auth, driverId,
                startDate, endDate, pageNumber);
    }

    public Call<JsonObject> getFinanceConfig(String auth, int driverId) {
        return service.getFinanceConfig(auth, driverId);
    }

    public Call<JsonObject> getStatement(String auth, int driverId, String duration) {
        return service.getStatement(auth, driverId, duration);
    }

    /**
     * getTripFinance takes the same arguments in the same order.
     */
    public Call<JsonObject> getTripFinanceV3(String auth, int driverId, int tripId) {
        return service.getTripFinanceV3(auth, driverId, tripId);
    }

    /**
     * The org.json JSONObject is handed over as is, not converted to a Gson JsonObject the way
     * JsonApi.submitRating does.
     */
    public Call<JsonObject> getFinanceByQuery(String auth, int driverId, JSONObject query) {
        return service.getFinanceByQuery(auth, driverId, query);
    }

    public Call<JsonObject> getTripFinance(String auth, int driverId, int tripId) {
        return service.getTripFinance(auth, driverId, tripId);
    }

    public Call<JsonObject> getRemainingAttempts(String auth, int driverId) {
        return service.getRemainingAttempts(auth, driverId);
    }

    /**
     * Same logging and argument order as getBalanceHistory, but it calls the transactions
     * endpoint.
     */
    public Call<JsonObject> getTransactions(String auth, int driverId, String startDate,
                                                  String endDate, int pageNumber) {
        Log.wtf("NewFinanceSummary", "start : " +startDate);
        Log.wtf("NewFinanceSummary", "end : " +endDate);
        Log.wtf("NewFinanceSummary", "page : " +pageNumber);
        return service.getTransactions(auth, driverId,
                startDate, endDate, pageNumber);
    }

    /**
     * The amount becomes the only entry of the body map, so 12.5 is sent as {amount=12.5} after
     * autoboxing to Double.
     */
    public Call<JsonObject> createPayment(String auth, int driverId, double amount) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("amount", amount);

        return service.createPayment(auth, driverId,
                hashMap);
    }

}
