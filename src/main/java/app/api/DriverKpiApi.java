/*
 * Retrofit calls for driver KPI figures. Most of them POST a parameter map as the JSON body with
 * the Authorization header and get back an untyped JsonObject.
 */
package app.api;

import com.google.gson.JsonObject;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.Call;

import java.util.HashMap;

public interface DriverKpiApi {
    @Headers({"Content-Type: application/json"})
    @POST("/v1/driver/kpi/earnings")
    Call<JsonObject> getEarningsKpi(@Body HashMap<String, Object> params, @Header("Authorization") String auth);

    /**
     * The only GET here: the driver id goes in the path and no body is sent.
     */
    @GET("/v1/driver/{driver_id}/completion_ratio")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getCompletionRatio(@Path("driver_id") String driver_id,@Header("Authorization") String auth);

    @Headers({"Content-Type: application/json"})
    @POST("/v1/driver/kpi/driving_hours")
    Call<JsonObject> getDrivingHoursKpi(@Body HashMap<String, Object> params,@Header("Authorization") String auth);

    @Headers({"Content-Type: application/json"})
    @POST("/v1/driver/kpi/rating_and_review")
    Call<JsonObject> getRatingAndReviewKpi(@Body HashMap<String, Object> params, @Header("Authorization") String auth);

    /**
     * Differs from getCompletionRatio in verb and path: this one POSTs filter parameters to the
     * shared KPI path instead of reading by driver id.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v1/driver/kpi/completion_ratio")
    Call<JsonObject> getCompletionRatioKpi(@Body HashMap<String, Object> params, @Header("Authorization") String auth);

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path. The
     * other paths here start at the host root.
     */
    @Headers({"Content-Type: application/json"})
    @POST("v1/driver/kpi/earning/details")
    Call<JsonObject> getEarningDetails(@Body HashMap<String, Object> params, @Header("Authorization") String auth);

}
