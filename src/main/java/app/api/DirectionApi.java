/*
 * Retrofit endpoints for a driver's direction feature: reading known locations and favorites,
 * adding and deleting favorites, enabling or disabling it, and validating a request. Each call is
 * scoped by the driver id in the path and carries the token as the Authorization header.
 */
package app.api;

import java.util.HashMap;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface DirectionApi {
    @GET("/v1/driver/{driverId}/direction/locations")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getDirectionLocations(
            @Header("Authorization") String token,
            @Path("driverId") int driverId);

    @Headers("Content-Type: application/json")
    @POST("/v1/driver/{driverId}/direction/favorites")
    Call<JsonObject> addDirectionFavorite(
            @Header("Authorization") String token,
            @Path("driverId") int driverId,
            @Body HashMap<String, Object> params);

    /**
     * Argument order has no effect on the request; the body map and the path id are placed by
     * their annotations.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v1/driver/{driverId}/direction/enable")
    Call<JsonObject> enableDirection(
            @Header("Authorization") String token,
            @Body HashMap<String, Object> params,
            @Path("driverId") int driverId);

    /**
     * index goes into the path as a plain number, so driver 3 with index 0 gives
     * /v1/driver/3/direction/favorites/0.
     */
    @DELETE("/v1/driver/{driverId}/direction/favorites/{index}")
    @Headers("Content-Type: application/json")
    Call<JsonObject> deleteDirectionFavorite(
            @Header("Authorization") String token,
            @Path("driverId") int driverId,
            @Path("index") int index);

    /**
     * Disabling is a PUT with no body, while enabling sends the params map.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v1/driver/{driverId}/direction/disable")
    Call<JsonObject> disableDirection(
            @Header("Authorization") String token,
            @Path("driverId") int driverId);

    @Headers("Content-Type: application/json")
    @POST("/v1/driver/{driverId}/direction/validate")
    Call<JsonObject> validateDirection(
            @Header("Authorization") String token,
            @Body HashMap<String, Object> params,
            @Path("driverId") int driverId);

    @GET("/v1/driver/{driverId}/direction/favorites")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getDirectionFavorites(
            @Header("Authorization") String token,
            @Path("driverId") int driverId);
}
