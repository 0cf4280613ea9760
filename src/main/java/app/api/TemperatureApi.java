/*
 * Posts a temperature reading map as the JSON body with the Authorization header and throws the
 * response body away.
 */
package app.api;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.Call;

import java.util.HashMap;

public interface TemperatureApi {
    @Headers({"Content-Type: application/json"})
    @POST("/v1/temparature")
    Call<Void> sendTemperature(@Header("Authorization") String auth, @Body HashMap<String, Object> map);
}
