/*
 * Retrofit endpoints to submit a rating as a raw JsonObject body and to read ratings for a service
 * code.
 */
package app.api;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RatingApi {

    @Headers("Content-Type: application/json")
    @POST("/v1/rating")
    Call<JsonObject> submitRating(
            @Header("Authorization") String authorization,
            @Body JsonObject responseBody);

    /**
     * A null serviceCode omits the service_code query.
     */
    @GET("/v1/rating")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getRating(
            @Header("Authorization") String authorization,
            @Query("service_code") String serviceCode);
}
