/*
 * Forwards account, consent, challenge, payment-config, transaction and top-up requests to a
 * Retrofit-built service. The constructor injects retrofit and builds casaService, and each method
 * then returns an unexecuted Call. Every method except getPaymentConfig adds "Bearer " to the
 * token. Map-based calls pass the caller's HashMap through as is, so the caller decides its keys.
 */
package app.api3;

import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.model.casa.BankAccount;
import com.melrara.driver.repository.model.casa.Payment;

import java.util.HashMap;

import javax.inject.Inject;

import app.api.CasaApiService;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Most calls pass the numeric driverId first and token with a "Bearer " prefix.
 */
public class CasaApi {

    @Inject Retrofit retrofit;
    CasaApiService casaService;

    public CasaApi() {
        // Injection must come first: retrofit stays null until it runs, and create would then
        // throw NullPointerException.
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        casaService = retrofit.create(CasaApiService.class);
    }

    public Call<JsonObject> logConsent(int driverId, String token, HashMap<String, Object> obj) {
        // obj is handed over unchanged, so its keys and value types are whatever the caller put
        // in.
        return casaService.logConsent(driverId, "Bearer " + token, obj);
    }

    public Call<JsonObject> addBankAccount(int driverId, String token, BankAccount bankAccount) {
        // bankAccount is sent as an object rather than a map, like payment in topUpPayment.
        return casaService.addBankAccount(driverId, "Bearer " + token, bankAccount);
    }

    public Call<JsonObject> activateAccount(int driverId, String token, HashMap<String, Object> obj) {
        return casaService.activateAccount(driverId, "Bearer " + token, obj);
    }

    public Call<JsonObject> getBanks(int driverId, String token) {
        return casaService.getBanks(driverId, "Bearer " + token);
    }

    /**
     * This breaks the pattern: authToken and driverId are passed unprefixed, with authToken first.
     */
    public Call<JsonObject> getPaymentConfig(String driverId, String authToken) {
        return casaService.getPaymentConfig(authToken, driverId);
    }

    /**
     * The date range, paging and currency are forwarded unchanged.
     */
    public Call<JsonObject> getTransactions(int driverId, String token,String startDate,String endDate,int limit,int page,String currency) {
        return casaService.getTransactions(driverId, "Bearer " + token,startDate,endDate,limit,page,currency);
    }

    public Call<JsonObject> getUserBankAccounts(int driverId, String token) {
        return casaService.getUserBankAccounts(driverId, "Bearer " + token);
    }

    public Call<JsonObject> createChallenge(int driverId, String token, HashMap<String, Object> obj) {
        return casaService.createChallenge(driverId, "Bearer " + token, obj);
    }

    /**
     * paymentCardId is a boxed Integer and is passed before the header, so a null goes through to
     * the service.
     */
    public Call<JsonObject> removeAccount(int driverId, String token, Integer paymentCardId) {
        return casaService.removeAccount(driverId, paymentCardId, "Bearer " + token);
    }

    public Call<JsonObject> renameAccount(int driverId, String token, HashMap<String, Object> obj) {
        return casaService.renameAccount(driverId, "Bearer " + token, obj);
    }

    public Call<JsonObject> topUpPayment(int driverId, String token, Payment payment) {
        // payment is passed as an object, and turning it into a request body is left to how the
        // Retrofit instance is set up.
        return casaService.topUpPayment(driverId, "Bearer " + token, payment);
    }

}
