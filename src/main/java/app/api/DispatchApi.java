/*
 * Retrofit endpoints for self-dispatching a job, accepting rides and reading the job board. Each
 * is keyed by driver id in the path and authorized by a header passed on each call. A method only
 * builds a Call; nothing is sent until the caller executes or enqueues it.
 */
package app.api;

import com.melrara.driver.repository.api.request.DispatchJob;
import com.melrara.driver.repository.api.request.DispatchRides;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface DispatchApi {

    /**
     * The DispatchJob body is serialized by the converter the Retrofit instance was built with.
     * Success returns no body.
     */
    @POST("/v1/driver/{driver_id}/self_dispatch?")
    @Headers({"Content-Type: application/json"})
    Call<Void> selfDispatch(@Path("driver_id") int driver_id,
                            @Header("Authorization") String authorization,
                            @Body DispatchJob dispatchJob);

    @POST("/v1/driver/{driver_id}/ride_accept?")
    @Headers({"Content-Type: application/json"})
    Call<Void> acceptRide(@Path("driver_id") int driver_id,
                          @Header("Authorization") String authorization,
                          @Body DispatchRides dispatchRides);

    /**
     * The service filter and the 100-entry limit are fixed in the path, so callers cannot change
     * them. The board comes back as untyped JSON for the caller to read.
     */
    @GET("/v1/job/boards/{driver_id}?services=RIDES&limit=100")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getJobBoard(@Header("Authorization") String authorization,
                          @Path("driver_id") int driver_id
    );
}
