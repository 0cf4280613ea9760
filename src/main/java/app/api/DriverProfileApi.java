/*
 * Retrofit endpoints for a driver's own account: OTP generation, contact and bank updates, profile
 * fields, picture and bio, documents, vehicle inspection and profile reads. Paths starting with
 * "v1/" or "v2/" resolve under the base URL's path, those starting with "/" from the host root.
 * The v2 contact and bank updates send an Otp header alongside the token and take plain string
 * maps instead of the typed request objects used by their v1 counterparts.
 */
package app.api;

import com.melrara.driver.repository.api.request.UpdateBankDetailsReq;
import com.melrara.driver.repository.api.request.UpdateDriverProfileImageReq;
import com.melrara.driver.repository.api.request.UpdateMobileOTPReq;
import com.melrara.driver.repository.api.request.UpdateMobileRequest;

import java.util.HashMap;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface DriverProfileApi {
    /**
     * requestOtp and requestOtpWithoutVersion hit the same path and differ only in the App-Version
     * header; passing a null version here also drops that header, since Retrofit skips null header
     * values.
     */
    @Headers("Content-Type: application/json")
    @POST("v1/driver/otp/generate")
    Call<JsonObject> requestOtp(@Body HashMap<String, Integer> request, @Header("Authorization") String token, @Header("App-Version") String version);

    @Headers("Content-Type: application/json")
    @PUT("/v1/driver/{driver_id}/update_contact")
    Call<Void> updateContact(@Path("driver_id") int driverId, @Body UpdateMobileRequest request, @Header("Authorization") String token);

    @Headers("Content-Type: application/json")
    @PUT("/v1/driver/{driver_id}/update_bank_details")
    Call<Void> updateBankDetails(@Path("driver_id") int driverId, @Body UpdateBankDetailsReq req, @Header("Authorization") String authorization);

    @Headers("Content-Type: application/json")
    @POST("v1/driver/otp/generate")
    Call<JsonObject> requestOtpWithoutVersion(@Body HashMap<String, Integer> request, @Header("Authorization") String token);

    /**
     * driverId 12 gives v2/driver/12/update_bank_details, with the OTP string sent as the Otp
     * header.
     */
    @Headers("Content-Type: application/json")
    @PUT("v2/driver/{driver_id}/update_bank_details")
    Call<Void> updateBankDetailsV2(@Body HashMap<String, String> request, @Header("Authorization") String header, @Path("driver_id") int driverId, @Header("Otp") String otp);

    @GET("/v1/bank")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getBankDetails(@Header("Authorization") String token);

    /**
     * Values are typed as Object, so Gson writes nested maps or lists as nested JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/documents")
    Call<JsonObject> uploadDocuments(@Body HashMap<String, Object> req, @Header("Authorization") String header);

    /**
     * PATCH with a string map, sending just the fields present in the map.
     */
    @Headers("Content-Type: application/json")
    @PATCH("v1/driver/{driver_id}/profile")
    Call<Void> updateProfile(@Body HashMap<String, String> req, @Header("Authorization") String header, @Path("driver_id") int driverId);

    /**
     * Returns the document status as a JsonObject; the path id is the first argument and the token
     * the second.
     */
    @GET("/v1/document/status/driver/{driver_id}")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getDocumentStatus(@Path("driver_id") int driverId, @Header("Authorization") String header);

    @Headers("Content-Type: application/json")
    @POST("/v1/vehicle/inspection")
    Call<JsonObject> submitVehicleInspection(@Body HashMap<String, Object> req, @Header("Authorization") String header);

    @GET("/v1/vehicle/inspection/driver/{driver_id}")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getVehicleInspection(@Path("driver_id") int driverId, @Header("Authorization") String header);

    @Headers("Content-Type: application/json")
    @PUT("/v1/driver/{driver_id}/bio")
    Call<Void> updateBio(@Path("driver_id") int driverId, @Header("Authorization") String header, @Body HashMap<String, Object> req);

    /**
     * reset_contact is a POST with the typed OTP request, while both contact updates are PUTs.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/driver/{driver_id}/reset_contact")
    Call<Void> resetContact(@Path("driver_id") int driverId, @Body UpdateMobileOTPReq req, @Header("Authorization") String token);

    @GET("/v1/driver/{driver_id}/password/last-change")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getPasswordLastChange(@Header("Authorization") String header, @Path("driver_id") int driverId);

    @Headers("Content-Type: application/json")
    @PUT("v2/driver/{driver_id}/update_contact")
    Call<Void> updateContactV2(@Body HashMap<String, String> req, @Header("Authorization") String header, @Path("driver_id") int driverId, @Header("Otp") String otp);

    /**
     * The picture goes as the typed request's JSON body, not as multipart.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/driver/{driver_id}/profile_picture")
    Call<Void> updateProfilePicture(@Path("driver_id") int driverId, @Body UpdateDriverProfileImageReq req, @Header("Authorization") String token);

    @GET("/v1/driver/{driver_id}/get_profile")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getDriverProfile(@Path("driver_id") int driverId, @Header("Authorization") String header);
}
