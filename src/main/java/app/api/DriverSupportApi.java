/*
 * Fetches support reasons for a service group and submits a support request. Neither path has a
 * leading slash, so both resolve against the base URL's path.
 */
package app.api;

import com.melrara.driver.repository.api.request.driverSupport.DriverSupportReqGo;
import com.google.gson.JsonObject;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.Call;

public interface DriverSupportApi {

    /**
     * With Call<Void> the response body is thrown away, so the caller can tell the outcome only
     * from the HTTP status.
     */
    @Headers({"Content-Type: application/json"})
    @POST("v1/support")
    Call<Void> submitSupportRequest(@Header("Authorization") String auth, @Body DriverSupportReqGo driverSupportReqGo);

    @GET("v1/support/reasons")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getSupportReasons(@Header("Authorization") String auth, @Query("service_group_code") String vertical_code);
}
