/*
 * Retrofit calls for login and its verification, referrals, agent registration, image upload,
 * messages and app config. None of these methods takes an Authorization header. Any credentials
 * must therefore travel in the body maps, in headers such as reference_id and device_token, or
 * come from outside this interface.
 */
package app.api;

import com.google.gson.JsonObject;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.Call;

import java.util.HashMap;

public interface MiscApi {
    @Headers({"Content-Type: application/json"})
    @POST("/v1/auth")
    Call<Void> authenticate(@Body HashMap<String,Object> map);

    /**
     * deviceType is sent in a header as its decimal text, next to the device token.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v1/auth/verify")
    Call<JsonObject> verifyAuth(@Header("device_type") int deviceType, @Header("device_token") String deviceToken, @Body HashMap<String,Object> map);

    @Headers({"Content-Type: application/json"})
    @POST("v1/uploadimage")
    Call<JsonObject> uploadImage(@Body HashMap<String,String> params);

    /**
     * Each element of keys becomes its own keys query parameter, repeated in array order.
     */
    @GET("v1/messages")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getMessages(@Header("reference_id") int reference_id, @Query("keys") String [] keys);


    @Headers({"Content-Type: application/json"})
    @POST("/v1/agent")
    Call<JsonObject> registerAgent(@Body HashMap<String, String> map);

    /**
     * lat and lon are sent as headers, not as query parameters, in Java's double string form.
     * operations is repeated once per element, as keys is in getMessages.
     */
    @GET("/v2/config?")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getConfig(@Header("lat") double lat, @Header("lon") double lon, @Header("reference_id") int reference_id, @Query("operations") String [] operations);


    @Headers({"Content-Type: application/json"})
    @PUT("/v1/driver/self")
    Call<JsonObject> updateDriverSelf(@Body HashMap<String,Object> driverInfo);


    @Headers({"Content-Type: application/json"})
    @POST("/v1/referral/validate")
    Call<JsonObject> validateReferral(@Body HashMap<String,Object> params);


    /**
     * Retrofit percent-encodes the contact number into the path, including any slash or percent
     * sign.
     */
    @GET("/v1/referral/{contact_number}")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getReferral(@Path("contact_number") String contact_number);
}
