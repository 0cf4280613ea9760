/*
 * Endpoints that set and list a driver's rider configuration, using ForwardHireOnOff for data sent
 * and received.
 */
package app.api;

import com.melrara.driver.repository.api.response.ForwardHireOnOff;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RiderConfigApi {

    /**
     * ForwardHireOnOff is both the request body and the response type. The driver id is a String
     * here and is placed into {driverid} as given.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/driver/{driverid}/rider_config/status")
    Call<ForwardHireOnOff> updateRiderConfigStatus(@Body ForwardHireOnOff forwardHireOnOff,
                                                   @Header("Authorization") String authorization,
                                                   @Path("driverid") String driverId);


    /**
     * Returns the configuration list parsed into a ForwardHireOnOff, using the same String driver
     * id in the path.
     */
    @Headers("Content-Type: application/json")
    @GET("/v1/driver/{driverid}/rider_config/list")
    Call<ForwardHireOnOff> getRiderConfigList(@Header("Authorization") String authorization,
                                              @Path("driverid") String driverId);
}
