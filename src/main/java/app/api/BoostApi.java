/*
 * Retrofit endpoints for boost regions, schedules, forecasts and reminders. Driver-scoped calls
 * put the int driver id in the path, and coordinates go as double query values.
 */
package app.api;

import java.util.Map;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BoostApi {
    /**
     * Without a leading slash this path resolves beneath the base URL's own path, whereas
     * getBoostForecast starts at the host root.
     */
    @GET("v1/driver/{driver-id}/boost-schedule/current-region?")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getCurrentBoostRegion(
            @Header("Authorization") String authorization,
            @Path("driver-id") int driverId,
            @Query("latitude") double latitude,
            @Query("longitude") double longitude);

    @GET("v1/driver/{driver-id}/boost-schedule/current-schedule?")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getCurrentBoostSchedule(
            @Header("Authorization") String authorization,
            @Path("driver-id") int driverId,
            @Query("region_id") int regionId);

    @GET("v1/driver/{driver-id}/boost-schedule/region-list")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getBoostRegionList(
            @Header("Authorization") String authorization,
            @Path("driver-id") int driverId);

    /**
     * Doubles are written with Double.toString, so 103.85 is sent as "103.85" but a value below
     * 0.001, such as 0.0005, becomes "5.0E-4".
     */
    @GET("/v1/boost/forecast/new?")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getBoostForecast(
            @Header("Authorization") String authorization,
            @Query("service_id") String serviceId,
            @Query("lat") double lat,
            @Query("lon") double lon);

    /**
     * Gson serializes the map as one JSON object of its entries; Call<Void> discards any reply
     * body.
     */
    @Headers("Content-Type: application/json")
    @POST("v1/driver/{driver-id}/boost-schedule/reminders")
    Call<Void> sendBoostReminders(
            @Header("Authorization") String authorization,
            @Path("driver-id") int driverId,
            @Body Map<String, Object> reminderData);
}
