package app.api;

import k7.o_2;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.Call;
import uf.h0_2;

import org.json.JSONObject;

public interface IncentivesApi {

    @GET("/v1/driver/{driver_id}/incentives?")
    @Headers({"Content-Type: application/json"})
    Call<h0_2> getIncentives(@Path("driver_id") int driverId, @Header("Authorization") String auth, @Header("Language") String language);

    @GET("/v1/driver/{driver_id}/incentives/to_be_achieved")
    @Headers({"Content-Type: application/json"})
    Call<o_2> getIncentivesToBeAchieved(@Path("driver_id") int driverId, @Header("Authorization") String auth);

    /**
     * The q JSONObject becomes query text through the string converter, which uses toString by
     * default.
     */
    @GET("/v2/driver/{driver_id}/config?")
    @Headers({"Content-Type: application/json"})
    Call<o_2> getDriverConfigV2(@Path("driver_id") int driverId, @Header("Authorization") String auth, @Query("q") JSONObject query);

    @GET("/v2/driver/{driver_id}/incentives")
    @Headers({"Content-Type: application/json"})
    Call<o_2> getIncentivesV2(@Path("driver_id") int driverId, @Header("Authorization") String auth);

}
