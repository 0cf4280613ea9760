/*
 * Retrofit calls for the trip lifecycle: accept, reject, arrive, start, payment completion and
 * payment-failure notice, trip details, road pickups, bids and passenger phone updates. The driver
 * id is a String in the payment calls and an int elsewhere. The trip id is an int everywhere
 * except getTripDetailScreen, where it is a long. Argument order also varies, so two neighbouring
 * int ids can be swapped without a compile error; check each signature against its path.
 */
package app.api;

import com.melrara.driver.repository.api.request.RpAddPhone;
import com.melrara.driver.repository.api.request.RpLocationInfo;
import com.melrara.driver.repository.api.request.TripRejectReason;
import app.util.AuthCallback;
import com.google.gson.JsonObject;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.Call;

import java.util.HashMap;

public interface TripApi2 {


    /**
     * Both ids are put into the path, and the params map becomes the JSON body.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v1/driver/{driverId}/trip/{tripId}/complete_payment")
    Call<JsonObject> completePayment(@Header("Authorization")String authorization, @Body HashMap<String, Object> params, @Path("driverId") String driverId, @Path("tripId") int tripId);

    /**
     * Driver id comes before trip id here, the reverse of startTrip and arriveAtTrip.
     */
    @GET("/v1/driver/{driver_id}/trip/{trip_id}")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getTripDetails(@Path("driver_id") int driver_id, @Path("trip_id") int trip_id, @Header("Authorization") String auth);


    @Headers({"Content-Type: application/json"})
    @POST("/v1/driver/{driverId}/payment-fail/passenger-notification")
    Call<JsonObject> notifyPaymentFail(@Header("Authorization")String authorization,
                                            @Body HashMap<String, Object> params,
                                            @Path("driverId") String driverId);



    @PUT("/v1/driver/{driver_id}/trip/{trip_id}/started")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> startTrip(@Path("trip_id") int trip_id, @Path("driver_id") int driver_id, @Header("Authorization") String auth, @Body HashMap<String, Object> params);

    @PUT("/v1/driver/{driver_id}/trip/{trip_id}/arrived")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> arriveAtTrip(@Path("trip_id") int trip_id, @Path("driver_id") int driver_id, @Header("Authorization") String auth, @Body HashMap<String, Object> params);

    /**
     * trip_id is a long here, so trip ids beyond the int range fit this call but none of the other
     * trip calls.
     */
    @GET("/v1/driver/{driver_id}/trip/{trip_id}/detail_screen")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getTripDetailScreen(@Header("Authorization")String authorization, @Path("trip_id") long trip_id, @Path("driver_id") int driver_id);


    /**
     * Posts to the v2 road pickup path with an RpLocationInfo body, which the Retrofit converter
     * serializes.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v2/driver/{driver_id}/roadPickup")
    Call<JsonObject> submitRoadPickup(@Body RpLocationInfo rpLocationInfo,@Path("driver_id") int driver_id,@Header("Authorization") String auth);

    /**
     * Sends no body: the two ids and the auth header are all that is sent.
     */
    @Headers({"Content-Type: application/json"})
    @PUT("/v1/driver/{driver_id}/trip/{trip_id}/accepted")
    Call<JsonObject> acceptTrip(@Path("trip_id") int trip_id, @Path("driver_id") int driver_id, @Header("Authorization") String auth);

    @PUT("/v1/driver/{driver_id}/trip/{trip_id}/cancel_road_pickup")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> cancelRoadPickup( @Path("driver_id") int driver_id,@Path("trip_id") int trip_id, @Header("Authorization") String auth);

    /**
     * The trip id is the only id in the path, and the RpAddPhone body is converted to JSON; the
     * response body is dropped.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v1/trip/{tripId}/update_mobile")
    Call<Void> updateTripMobile(@Body RpAddPhone body, @Path("tripId") int tripId, @Header("Authorization") String auth);

    /**
     * The body is an AuthCallback object, handed to the converter for serialization.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v1/driver/{driver_id}/trip/{trip_id}/bid/submit")
    Call<JsonObject> submitBid(@Path("trip_id") int trip_id, @Path("driver_id") int driver_id, @Header("Authorization") String auth, @Body AuthCallback bidVerify);

    /**
     * The rejection reason is sent as a TripRejectReason body on a PUT, with the driver id before
     * the trip id.
     */
    @PUT("/v1/driver/{driver_id}/trip/{trip_id}/rejected")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> rejectTrip(@Path("driver_id") int driver_id, @Path("trip_id") int trip_id, @Body TripRejectReason reason, @Header("Authorization") String auth);

}
