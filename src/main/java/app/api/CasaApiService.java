package app.api;

import com.melrara.driver.repository.model.casa.BankAccount;
import com.melrara.driver.repository.model.casa.Payment;

import java.util.HashMap;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * CASA bank-account endpoints. The method names are the ones app.api3.CasaApi calls; the comment
 * on each says which CasaRepository call it serves.
 */
public interface CasaApiService {

    /**
     * Payment configuration (CasaRepository.fetchPaymentConfig).
     */
    @GET("/v1/driver/{driver_id}/casa/config")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getPaymentConfig(
            @Header("Authorization") String authorization,
            @Path("driver_id") String driverId);

    /**
     * Banks a CASA account can be opened with (CasaRepository.fetchBanks).
     */
    @GET("/v1/driver/{driver_id}/casa/banks")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getBanks(
            @Path("driver_id") int driverId,
            @Header("Authorization") String authorization);

    /**
     * The driver's linked accounts (CasaRepository.getBankAccounts).
     */
    @GET("/v1/driver/{driver_id}/casa/accounts")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getUserBankAccounts(
            @Path("driver_id") int driverId,
            @Header("Authorization") String authorization);

    /**
     * Links a new account (CasaRepository.linkAccount).
     */
    @POST("/v1/driver/{driver_id}/casa/accounts")
    @Headers("Content-Type: application/json")
    Call<JsonObject> addBankAccount(
            @Path("driver_id") int driverId,
            @Header("Authorization") String authorization,
            @Body BankAccount bankAccount);

    /**
     * Starts the verification challenge (CasaRepository.getChallenge).
     */
    @POST("/v1/driver/{driver_id}/casa/challenge")
    @Headers("Content-Type: application/json")
    Call<JsonObject> createChallenge(
            @Path("driver_id") int driverId,
            @Header("Authorization") String authorization,
            @Body HashMap<String, Object> body);

    /**
     * Records the signed consent (CasaRepository.sendConsent).
     */
    @POST("/v1/driver/{driver_id}/casa/consent")
    @Headers("Content-Type: application/json")
    Call<JsonObject> logConsent(
            @Path("driver_id") int driverId,
            @Header("Authorization") String authorization,
            @Body HashMap<String, Object> body);

    /**
     * Activates an account with the code the bank sent (CasaRepository.verifyOtp).
     */
    @PUT("/v1/driver/{driver_id}/casa/accounts/activate")
    @Headers("Content-Type: application/json")
    Call<JsonObject> activateAccount(
            @Path("driver_id") int driverId,
            @Header("Authorization") String authorization,
            @Body HashMap<String, Object> body);

    /**
     * Sets an account's nickname (CasaRepository.renameBankAccount).
     */
    @PUT("/v1/driver/{driver_id}/casa/accounts/rename")
    @Headers("Content-Type: application/json")
    Call<JsonObject> renameAccount(
            @Path("driver_id") int driverId,
            @Header("Authorization") String authorization,
            @Body HashMap<String, Object> body);

    /**
     * Removes one linked account (CasaRepository.removeBankAccount).
     */
    @DELETE("/v1/driver/{driver_id}/casa/accounts/{payment_card_id}")
    @Headers("Content-Type: application/json")
    Call<JsonObject> removeAccount(
            @Path("driver_id") int driverId,
            @Path("payment_card_id") Integer paymentCardId,
            @Header("Authorization") String authorization);

    /**
     * One page (limit rows, page from 0) of the transaction history for a date range (CasaRepository.fetchTransactions).
     */
    @GET("/v1/driver/{driver_id}/casa/transactions")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getTransactions(
            @Path("driver_id") int driverId,
            @Header("Authorization") String authorization,
            @Query("start_date") String startDate,
            @Query("end_date") String endDate,
            @Query("limit") int limit,
            @Query("page") int page,
            @Query("currency") String currency);

    /**
     * Top-up from a linked account (CasaRepository.makePayment).
     */
    @POST("/v1/driver/{driver_id}/casa/payments")
    @Headers("Content-Type: application/json")
    Call<JsonObject> topUpPayment(
            @Path("driver_id") int driverId,
            @Header("Authorization") String authorization,
            @Body Payment payment);
}
