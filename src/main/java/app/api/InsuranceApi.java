package app.api;

import k7.o_2;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import uf.f0_2;

/**
 * Retrofit endpoints for a driver's insurance status and updates. Unlike the other interfaces, the
 * path id comes before the header here.
 */
public interface InsuranceApi {
    @Headers("Content-Type: application/json")
    @GET("/v1/driver/{driver_id}/insurance/status")
    Call<o_2> getInsuranceStatus(@Path("driver_id") int driverId,
                                 @Header("Authorization") String authorization);

    @Headers("Content-Type: application/json")
    @POST("/v1/driver/{driver_id}/insurance/update")
    Call<Void> updateInsurance(@Path("driver_id") int driverId, @Body f0_2 requestBody,
                               @Header("Authorization") String authorization);
}
