/*
 * Records the start or end of a driver's shift with a PUT that carries a DriverShiftRequest body.
 * The IN or OUT suffix of the path picks the transition.
 */
package app.api;

import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.google.gson.JsonObject;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.Call;

public interface DriverShiftApi {
    /**
     * Arguments come as auth, then body, then driver id, and endShift keeps the same order.
     */
    @Headers({"Content-Type: application/json"})
    @PUT("/v1/driver/{driverId}/shift/IN")
    Call<JsonObject> startShift(@Header("Authorization") String auth, @Body DriverShiftRequest reason, @Path("driverId") String driverId);

    @Headers({"Content-Type: application/json"})
    @PUT("/v1/driver/{driverId}/shift/OUT")
    Call<JsonObject> endShift(@Header("Authorization")String auth, @Body DriverShiftRequest driverShiftEndRequest, @Path("driverId") String driverId);
}
