/*
 * Fetches surge or boost data and heat-map data for a vehicle model, either at a point or for a
 * bounding box. Results come back as raw ResponseBody, which the caller parses.
 */
package app.api;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.Call;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface SurgeBoostApi {
    /**
     * vehicleModel and the coordinates go as query values: the int in decimal and the doubles in
     * Java's string form.
     */
    @GET("/v1/getsurgeboost")
    @Headers({"Content-Type: application/json"})
    Call<ResponseBody> getSurgeBoost(@Header("Authorization") String auth, @Query("vehicle_model") int vehicleModel, @Query("lat") double lat, @Query("lon") double lon);

    /**
     * Takes only the vehicle model, with no position.
     */
    @GET("/v1/getheatdata/new")
    @Headers({"Content-Type: application/json"})
    Call<ResponseBody> getHeatData(@Header("Authorization") String auth, @Query("vehicle_model") int vehicle_model);

    /**
     * This POST sends the body and returns the same ResponseBody type as the GET calls.
     */
    @POST("/v1/boundingbox/getsurgeboost")
    @Headers({"Content-Type: application/json"})
    Call<ResponseBody> getBoundingBoxSurge(@Header("Authorization") String auth, @Body RequestBody body);

}
