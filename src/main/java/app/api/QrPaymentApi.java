/*
 * Retrofit endpoints for driver and trip QR codes and for Alipay QR creation and status. Calls
 * that produce QR content return ResponseBody, the raw unparsed reply, which the caller must read
 * and close. The status and stats calls return parsed JsonObjects.
 */
package app.api;

import com.melrara.driver.repository.api.request.AlipayQrRequest;

import com.google.gson.JsonObject;
import retrofit2.Call;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import okhttp3.RequestBody;

public interface QrPaymentApi {

    /**
     * The driver id is a String here but an int in the trip QR calls; in both cases it is
     * URL-encoded into the path.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/driver/{driver_id}/generate_qr")
    Call<ResponseBody> generateDriverQr(
            @Header("Authorization") String authorization,
            @Path("driver_id") String driverId);

    /**
     * The annotation's JSON Content-Type overrides the RequestBody's own media type.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/trip/payment/alipay/status")
    Call<JsonObject> getAlipayStatus(
            @Header("Authorization") String authorization,
            @Body RequestBody requestBody);

    @Headers("Content-Type: application/json")
    @POST("/v1/trip/payment/alipay/qr")
    Call<ResponseBody> createAlipayQr(
            @Header("Authorization") String authorization,
            @Body AlipayQrRequest alipayQrRequest);

    @GET("/v1/driver/{driver-id}/trip/{trip-id}/qr/stats")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getQrStats(
            @Header("Authorization") String authorization,
            @Path("driver-id") int driverId,
            @Path("trip-id") int tripId);

    /**
     * final_fare is sent through Double.toString, so 12.5 gives ?final_fare=12.5.
     */
    @GET("/v1/driver/{driver-id}/trip/{trip-id}/qr/generate")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> generateTripQr(
            @Header("Authorization") String authorization,
            @Path("driver-id") int driverId,
            @Path("trip-id") int tripId,
            @Query("final_fare") double finalFare);
}
