/*
 * Endpoints that read and update a driver's insurance status, with the driver id in the path and
 * authorization passed on each call.
 */
package app.api;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import okhttp3.RequestBody;

public interface InsuranceApi {
    @Headers("Content-Type: application/json")
    @GET("/v1/driver/{driver_id}/insurance/status")
    Call<JsonObject> getInsuranceStatus(@Path("driver_id") int driverId,
                                 @Header("Authorization") String authorization);

    /**
     * The raw RequestBody is sent as given; no response body is read. The status call above
     * returns untyped JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/driver/{driver_id}/insurance/update")
    Call<Void> updateInsurance(@Path("driver_id") int driverId, @Body RequestBody requestBody,
                               @Header("Authorization") String authorization);
}
