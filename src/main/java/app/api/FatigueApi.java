/*
 * Acknowledges a fatigue notice with a POST that has no body and whose response body is thrown
 * away.
 */
package app.api;

import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.Call;

public interface FatigueApi {
    @Headers({"Content-Type: application/json"})
    @POST("/v1/fatigue/ack")
    Call<Void> acknowledgeFatigue(@Header("Authorization") String auth);
}
