/*
 * Retrofit calls for driver incentives in two API versions, plus a v2 driver config lookup. Each
 * call is keyed by an int driver id in the path.
 */
package app.api;

import com.google.gson.JsonObject;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.Call;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public interface IncentivesApi {

    /**
     * Returns the raw ResponseBody with no conversion, so parsing is left to the caller. The
     * Language header is left out when it is null.
     */
    @GET("/v1/driver/{driver_id}/incentives?")
    @Headers({"Content-Type: application/json"})
    Call<ResponseBody> getIncentives(@Path("driver_id") int driverId, @Header("Authorization") String auth, @Header("Language") String language);

    @GET("/v1/driver/{driver_id}/incentives/to_be_achieved")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getIncentivesToBeAchieved(@Path("driver_id") int driverId, @Header("Authorization") String auth);

    /**
     * The JSONObject query reaches the q parameter as its toString text, in the same way as the
     * finance query.
     */
    @GET("/v2/driver/{driver_id}/config?")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getDriverConfigV2(@Path("driver_id") int driverId, @Header("Authorization") String auth, @Query("q") JSONObject query);

    @GET("/v2/driver/{driver_id}/incentives")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getIncentivesV2(@Path("driver_id") int driverId, @Header("Authorization") String auth);

}
