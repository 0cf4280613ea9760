/*
 * Retrofit endpoints to claim a referral, send an invite and list a driver's invitees.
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

public interface ReferralApi {
    @Headers("Content-Type: application/json")
    @POST("/v1/referral/claim")
    Call<Void> claimReferral(
            @Header("Authorization") String authorization,
            @Body RequestBody body);

    /**
     * Although the parameter is named formData, the declared JSON Content-Type replaces the
     * RequestBody's media type, so the request goes out as application/json.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/referral/invite")
    Call<Void> inviteReferral(
            @Header("Authorization") String authorization,
            @Body RequestBody formData);

    @GET("/v1/referral/invitees/{driver_id}")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getReferralInvitees(
            @Header("Authorization") String authorization,
            @Path("driver_id") int driverId);
}
