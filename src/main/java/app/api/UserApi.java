/*
 * Updates a user record and a driver's data-call status with PUT requests, sending the changes as
 * a map body.
 */
package app.api;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.Call;
import com.google.gson.JsonObject;

import java.util.HashMap;

public interface UserApi {

    /**
     * Authenticates with an Api-Token header instead of Authorization, and takes the user id as a
     * String path segment.
     */
    @Headers({"Content-Type: application/json"})
    @PUT("/v3/users/{userId}")
    Call<JsonObject> updateUser(@Path("userId") String userId, @Header("Api-Token") String apiToken, @Body HashMap<String, Object> map);

    @Headers({"Content-Type: application/json"})
    @PUT("/v1/driver/{driverId}/data-call-status/update")
    Call<JsonObject> updateDataCallStatus(@Header("Authorization") String auth, @Path("driverId")String driverId, @Body HashMap<String, Object> params);
}
