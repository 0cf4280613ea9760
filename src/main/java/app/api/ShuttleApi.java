/*
 * Creates, reads and deletes a shuttle subscription, and looks up routes and the nearest shuttle.
 * Every call sends the Authorization header and returns an untyped JsonObject.
 */
package app.api;

import com.google.gson.JsonObject;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.Call;
import okhttp3.RequestBody;

public interface ShuttleApi {
    /**
     * The caller's RequestBody is sent as built and skips the converter. The declared Content-Type
     * header replaces whatever media type the body carries.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v1/shuttle/subscription")
    Call<JsonObject> createShuttleSubscription(@Header("Authorization") String auth, @Body RequestBody body);

    @GET("/v1/shuttle/subscription")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getShuttleSubscription(@Header("Authorization") String auth);

    @DELETE("/v1/shuttle/subscription")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> deleteShuttleSubscription(@Header("Authorization") String auth);

    /**
     * The coordinates go as lat and lon query values, in Java's double string form.
     */
    @GET("/v1/shuttle/routes")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getShuttleRoutes(@Header("Authorization") String auth, @Query("lat") double lat, @Query("lon") double lon);

    /**
     * routeId is a String here, so it is URL-encoded into the path as given.
     */
    @GET("/v1/shuttle/route/{route_id}")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getShuttleRoute(@Header("Authorization") String auth, @Path("route_id") String routeId);

    @Headers({"Content-Type: application/json"})
    @POST("/v1/shuttle/nearest")
    Call<JsonObject> findNearestShuttle(@Header("Authorization") String auth, @Body RequestBody body);
}
