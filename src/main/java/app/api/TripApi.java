/*
 * Retrofit endpoints for a trip's meter, final cash amount, drop registration, drop location
 * status, trip ending and POD upload. Ids are mixed: some paths take an int, sent as digits, and
 * others a String, which Retrofit URL-encodes.
 */
package app.api;

import com.melrara.driver.repository.api.request.EndTripRequest;

import java.util.HashMap;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.POST;
import retrofit2.http.Path;
import okhttp3.RequestBody;

public interface TripApi {

    @GET("/v1/trip/{trip_id}/meter")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getTripMeter(
            @Header("Authorization") String authorization,
            @Path(value = "trip_id") int trip_id);

    @Headers("Content-Type: application/json")
    @POST("/v1/order/pod/upload")
    Call<JsonObject> uploadPod(
            @Header("Authorization") String authorization,
            @Body RequestBody requestBody);

    /**
     * The v3 and v1 cash amount calls share all parameters and differ only in the path version.
     */
    @GET("/v3/trip/{tripId}/final_trip_cash_amount")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getFinalTripCashAmountV3(
            @Header("Authorization") String token,
            @Path("tripId") int tripId);

    @GET("/v1/trip/{tripId}/final_trip_cash_amount")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getFinalTripCashAmount(
            @Header("Authorization") String token,
            @Path("tripId") int tripId);

    @Headers("Content-Type: application/json")
    @PUT("/v1/trip/{tripId}/register_drop")
    Call<JsonObject> registerDrop(
            @Path("tripId") String tripId,
            @Header("Authorization") String token,
            @Body RequestBody requestBody);

    /**
     * endTrip sends a free-form map to the path ending in "/new", while endTripDetails sends the
     * typed EndTripRequest to the path without it and adds App-Version.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v1/driver/{driverId}/trip/{tripId}/ended/new")
    Call<JsonObject> endTrip(
            @Header("Authorization") String token,
            @Body HashMap<String, Object> body,
            @Path("driverId") String driverId,
            @Path("tripId") int tripId);

    /**
     * value = "driverId" is the same as giving just the name.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v1/driver/{driverId}/trip/{tripId}/ended")
    Call<JsonObject> endTripDetails(
            @Path(value = "driverId") String driverId,
            @Path("tripId") String tripId,
            @Body EndTripRequest endTripRequest,
            @Header("Authorization") String token,
            @Header(value = "App-Version") String appVersion);

    /**
     * The Language header works as in the complaint calls; the body's JSON type comes from the
     * annotation, not the RequestBody.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/trip/drop_location/status/v2")
    Call<JsonObject> updateDropLocationStatus(
            @Header("Authorization") String token,
            @Header("Language") String language,
            @Body RequestBody requestBody);
}
