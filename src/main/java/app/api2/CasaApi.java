package app.api2;

import com.melrara.driver.repository.model.casa.BankAccount;
import com.melrara.driver.repository.model.casa.Payment;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import retrofit2.Call;

/**
 * CASA bank-account calls for CasaRepository. Callers pass the bare token first and the driver id
 * second; app.api3.CasaApi takes the id first and adds the "Bearer " prefix itself. Request maps
 * are copied into a HashMap, so the caller's map is not kept.
 */
public class CasaApi {
    app.api3.CasaApi remote = new app.api3.CasaApi();

    /**
     * This is the one call whose token app.api3.CasaApi passes on unprefixed, so the prefix is
     * added here.
     */
    public Call<JsonObject> getPaymentConfig(String token, String driverId) {
        return remote.getPaymentConfig(driverId, "Bearer " + token);
    }

    public Call<JsonObject> getBanks(String token, int driverId) {
        return remote.getBanks(driverId, token);
    }

    public Call<JsonObject> getUserBankAccounts(String token, int driverId) {
        return remote.getUserBankAccounts(driverId, token);
    }

    public Call<JsonObject> createChallenge(String token, int driverId, Map<String, Object> body) {
        return remote.createChallenge(driverId, token, new HashMap<>(body));
    }

    public Call<JsonObject> logConsent(String token, int driverId, Map<String, Object> body) {
        return remote.logConsent(driverId, token, new HashMap<>(body));
    }

    public Call<JsonObject> activateAccount(String token, int driverId, Map<String, Object> body) {
        return remote.activateAccount(driverId, token, new HashMap<>(body));
    }

    public Call<JsonObject> renameAccount(String token, int driverId, Map<String, Object> body) {
        return remote.renameAccount(driverId, token, new HashMap<>(body));
    }

    public Call<JsonObject> addBankAccount(String token, int driverId, BankAccount bankAccount) {
        return remote.addBankAccount(driverId, token, bankAccount);
    }

    /**
     * start and end are the date range; limit rows per page, pageIndex counts pages from 0.
     */
    public Call<JsonObject> getTransactions(String token, int driverId, String start, String end, int limit, int pageIndex, String currency) {
        return remote.getTransactions(driverId, token, start, end, limit, pageIndex, currency);
    }

    public Call<JsonObject> topUpPayment(String token, int driverId, Payment payment) {
        return remote.topUpPayment(driverId, token, payment);
    }

    public Call<JsonObject> removeAccount(String token, int driverId, int paymentCardId) {
        return remote.removeAccount(driverId, token, paymentCardId);
    }
}
