/*
 * Endpoints for a driver's loyalty status and loyalty about information, plus the terms and
 * conditions, each returned as untyped JSON.
 */
package app.api;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface LoyaltyApi {
    @GET("/v1/loyalty/driver_id/{driver_id}")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getLoyaltyStatus(
            @Path("driver_id") int driver_id,
            @Header("Authorization") String authentication);

    /**
     * Unlike the other two calls, this one is not scoped to a driver and needs only the
     * authorization header.
     */
    @GET("/v1/terms_and_conditions")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getTermsAndConditions(@Header("Authorization") String authentication);

    @GET("/v1/loyalty/about/driver_id/{driver_id}")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getLoyaltyAbout(
            @Path("driver_id") int driver_id,
            @Header("Authorization") String authentication);
}
