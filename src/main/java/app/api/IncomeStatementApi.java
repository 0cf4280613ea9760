/*
 * Endpoints to request a driver's income statement and to read its configuration, both authorized
 * by a caller-supplied header and returned as Calls for the caller to run.
 */
package app.api;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import okhttp3.RequestBody;

public interface IncomeStatementApi {
    /**
     * The RequestBody is sent as given and does not pass through the converter, so the caller
     * builds the JSON text.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/driver/{driver_id}/incomestatement/request")
    Call<Void> postIncomeStatementRequest(
            @Header("Authorization") String authentication,
            @Body RequestBody requestBody,
            @Path("driver_id") int driverId);

    @Headers("Content-Type: application/json")
    @GET("/v1/driver/{driver_id}/incomestatement/config")
    Call<JsonObject> getIncomeStatementConfig(
            @Header("Authorization") String authentication,
            @Path("driver_id") int driverId);
}
