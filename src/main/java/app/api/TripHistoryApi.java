/*
 * Reads a driver's trip history in two API versions and reads the trip currently assigned to the
 * driver.
 */
package app.api;

import com.melrara.driver.repository.api.response.PresentTripResponse;
import com.google.gson.JsonObject;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.Call;

public interface TripHistoryApi {
    /**
     * The q string is passed through as given and URL-encoded; a null q leaves the parameter out.
     */
    @GET("/v1/driver/{driver_id}/trip_history?")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getTripHistory(@Path("driver_id")int driver_id, @Query("q") String query, @Header("Authorization") String auth);

    /**
     * Takes the same arguments as getTripHistory; only the version in the path differs.
     */
    @GET("/v2/driver/{driver_id}/trip_history?")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getTripHistoryV2(@Path("driver_id")int driver_id, @Query("q") String query, @Header("Authorization") String auth);

    /**
     * This call returns the typed PresentTripResponse instead of JsonObject.
     */
    @GET("/v1/driver/assigned")
    @Headers({"Content-Type: application/json"})
    Call<PresentTripResponse> getAssignedTrip(@Header("Authorization") String auth);
}
