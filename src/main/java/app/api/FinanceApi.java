/*
 * Retrofit calls for driver finance: statements, balance and transaction history, per-trip
 * finance, payments, config and remaining attempts. Every call sends the Authorization header and
 * puts an int driver id in the path. Placeholder names switch between driver_id and driver-id.
 * Each @Path name must match its template exactly, or Retrofit throws an IllegalArgumentException
 * when it parses the method.
 */
package app.api;

import com.google.gson.JsonObject;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.Call;

import java.util.HashMap;

import org.json.JSONObject;

public interface FinanceApi {
    @GET("/v1/driver/{driver_id}/statement?")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getStatement(@Header("Authorization") String auth, @Path("driver_id") int driver_id, @Query("date") String date);

    /**
     * Unless a converter supplies a string form, Retrofit turns the JSONObject into text with
     * toString. The q parameter then carries that JSON text, URL-encoded.
     */
    @GET("/v1/driver/{driver_id}/finance?")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getFinanceByQuery(@Header("Authorization") String auth, @Path("driver_id") int driver_id, @Query("q") JSONObject query);

    @GET("/v2/driver/{driver_id}/finance/trip/{trip_id}")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getTripFinance(@Header("Authorization") String auth, @Path("driver_id") int driver_id, @Path("trip_id") int trip_id);

    /**
     * Returns the same per-trip finance as getTripFinance, under v3 and with hyphenated
     * placeholder names.
     */
    @GET("/v3/driver/{driver-id}/finance/trip/{trip-id}")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getTripFinanceV3(@Header("Authorization") String auth, @Path("driver-id") int driver_id, @Path("trip-id") int trip_id);

    /**
     * The params map is serialized into the JSON body by the converter set on the Retrofit
     * instance.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v1/driver/{driver_id}/payment")
    Call<JsonObject> createPayment(@Header("Authorization") String auth, @Path("driver_id") int driver_id, @Body HashMap<String, Object> params);

    @GET("/v2/driver/{driver-id}/finance/config")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getFinanceConfig(@Header("Authorization") String auth, @Path("driver-id") int driver_id);


    @GET("/v2/driver/{driver-id}/finance/balance")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getBalance(@Header("Authorization") String auth, @Path("driver-id") int driver_id);

    /**
     * start_date and end_date are sent as plain strings, so the caller chooses their format. A
     * null date is left out of the query, and page is sent as its decimal text.
     */
    @GET("/v2/driver/{driver-id}/finance/balance/history?")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getBalanceHistory(@Header("Authorization") String auth, @Path("driver-id") int driver_id,  @Query("start_date") String start_date, @Query("end_date") String end_date, @Query("page") int page);

    /**
     * Takes the same date range and page arguments as getBalanceHistory, in the same order.
     */
    @GET("/v2/driver/{driver-id}/finance/transactions?")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getTransactions(@Header("Authorization") String auth, @Path("driver-id") int driver_id, @Query("start_date") String start_date, @Query("end_date") String end_date, @Query("page") int page);


    @GET("/v2/driver/{driver-id}/finance/remaining_attempts")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getRemainingAttempts(@Header("Authorization") String auth, @Path("driver-id") int driver_id);
}
