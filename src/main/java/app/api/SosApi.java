/*
 * Manages a driver's SOS emergency contacts and raises an SOS help request. Every call puts the
 * int driver id in the path and sends the Authorization header.
 */
package app.api;

import com.melrara.driver.repository.api.request.EmergencyContactReq;
import com.google.gson.JsonObject;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.Call;

public interface SosApi {
    /**
     * The EmergencyContactReq body is converted to JSON, and the Void result drops any response
     * body, so only the status reports success.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v1/driver/{driver_id}/sos/contact")
    Call<Void> addEmergencyContact(@Path("driver_id")int driver_id, @Body EmergencyContactReq emergencyContactReq, @Header("Authorization") String auth);

    @GET("/v1/driver/{driver_id}/sos/contact")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getEmergencyContacts(@Path("driver_id") int driver_id, @Header("Authorization") String auth);

    /**
     * A POST with no body: the driver id in the path and the auth header are all that is sent.
     */
    @POST("/v1/driver/{driver_id}/sos/help")
    @Headers({"Content-Type: application/json"})
    Call<Void> requestSosHelp(@Path("driver_id")int driver_id, @Header("Authorization") String auth);

    /**
     * The contact number is percent-encoded into its own path segment after the driver id.
     */
    @DELETE("/v1/driver/{driver_id}/sos/contact/{contact_no}")
    @Headers({"Content-Type: application/json"})
    Call<Void> deleteEmergencyContact(@Path("driver_id") int driver_id, @Path("contact_no") String contactNo, @Header("Authorization") String auth);

}
