/*
 * Retrofit calls for driver config, service icons, ranking, a ping and the driver's ongoing trips.
 * Each method returns an unexecuted Call that the caller runs with execute or enqueue. Results
 * come back as untyped JsonObject, except the icons, which use ServiceIconsData.
 */
package app.api;

import com.melrara.driver.repository.api.response.ServiceIconsData;
import com.google.gson.JsonObject;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.Call;

public interface DriverInfoApi {
    /**
     * The driver id is sent twice, once in the path and once as the driverId query, so callers
     * pass it twice. Retrofit leaves out the App-Version and Developer-Mode headers when their
     * value is null.
     */
    @GET("/v1/driver/{driver_id}/config")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getDriverConfig(
            @Path("driver_id") String driver_id,
            @Header("Authorization") String auth,
            @Header("App-Version") String appVersion,
            @Query("driverId") String driverId,
            @Header("Developer-Mode")String enable);


    @GET("/v1/service/images")
    @Headers({"Content-Type: application/json"})
    Call<ServiceIconsData> getServiceIcons(@Header("Authorization") String auth);

    @GET("/v1/driver/{driver_id}/ranking")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getDriverRanking(@Path("driver_id") String driverId, @Header("Authorization") String auth);

    /**
     * The only call here with no Authorization header and no arguments.
     */
    @GET("/v1/ping")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> ping();

    @GET("/v1/driver/{driver_id}/ongoing/multiple")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getOngoingTripsMultiple(@Path("driver_id") String driverId, @Header("Authorization") String auth);
}
