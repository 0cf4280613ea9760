/*
 * A single Retrofit GET of a driver's earnings, with the int driver id put into the path and an
 * untyped JsonObject as the result.
 */
package app.api;

import com.google.gson.JsonObject;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.Call;

public interface EarningsApi {
    @GET("/v1/driver/{driverId}/earnings")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getEarnings(@Header("Authorization") String auth, @Path("driverId") int driver_id);


}
