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
 * Most calls pass the numeric id first and deviceId with a "Bearer " prefix.
 */
public class CasaApi {

    @Inject Retrofit retrofit;
    CasaApiService casaService;

    public CasaApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        casaService = retrofit.create(CasaApiService.class);
    }

    /**
     * obj is forwarded unchanged, so the caller owns its keys and values.
     */
    public Call<JsonObject> getCasaPayments(int id, String deviceId, HashMap<String, Object> obj) {
        return casaService.getCasaPayments(id, "Bearer " + deviceId, obj);
    }

    public Call<JsonObject> addBankAccount(int id, String deviceId, BankAccount bankAccount) {
        return casaService.addBankAccount(id, "Bearer " + deviceId, bankAccount);
    }

    public Call<JsonObject> updateCasaPayment(int id, String deviceId, HashMap<String, Object> obj) {
        return casaService.updateCasaPayment(id, "Bearer " + deviceId, obj);
    }

    public Call<JsonObject> getCasaAccount(int id, String deviceId) {
        return casaService.getCasaAccount(id, "Bearer " + deviceId);
    }

    /**
     * This breaks the pattern: authToken and deviceId are passed unprefixed, with authToken first.
     */
    public Call<JsonObject> getCasaTransactions(String deviceId, String authToken) {
        return casaService.getCasaTransactions(authToken, deviceId);
    }

    /**
     * Payout fields are forwarded unchanged. amount is an int, so no fractional amount can be
     * requested here.
     */
    public Call<JsonObject> requestCasaPayout(int id, String deviceId,String currency,String freeText,int payout_method,int amount,String bank_account) {
        return casaService.requestCasaPayout(id, "Bearer " + deviceId,currency,freeText,payout_method,amount,bank_account);
    }

    public Call<JsonObject> deleteCasaAccount(int id, String deviceId) {
        return casaService.deleteCasaAccount(id, "Bearer " + deviceId);
    }

    public Call<JsonObject> createCasaPayment(int id, String deviceId, HashMap<String, Object> obj) {
        return casaService.createCasaPayment(id, "Bearer " + deviceId, obj);
    }

    /**
     * paymentId is a boxed Integer and is passed before the header, so a null goes through to the
     * service.
     */
    public Call<JsonObject> getCasaPaymentStatus(int id, String deviceId, Integer paymentId) {
        return casaService.getCasaPaymentStatus(id, paymentId, "Bearer " + deviceId);
    }

    public Call<JsonObject> updateCasaAccount(int id, String deviceId, HashMap<String, Object> obj) {
        return casaService.updateCasaAccount(id, "Bearer " + deviceId, obj);
    }

    public Call<JsonObject> makeCasaPayment(int id, String deviceId, Payment payment) {
        return casaService.makeCasaPayment(id, "Bearer " + deviceId, payment);
    }

}
