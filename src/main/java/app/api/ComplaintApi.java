/*
 * Retrofit endpoints for listing, creating, replying to, rating and uploading to driver
 * complaints, plus fetching complaint configuration. Every method takes both Authorization and
 * Language headers, so the caller's language string goes with each request. Request bodies are
 * free-form HashMaps that Gson turns into JSON objects, so their keys and value types are not
 * checked here.
 */
package app.api;

import java.util.HashMap;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ComplaintApi {

    /**
     * getPastComplaints and getPastComplaintsList send identical requests; lastDate is added as
     * ?lastDate=... and left out entirely when null.
     */
    @GET("/v1/complaint/past/driver/{driverId}")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getPastComplaints(
            @Header("Authorization") String authorization,
            @Header("Language") String language,
            @Path("driverId") int driverId,
            @Query("lastDate") String lastDate);

    @Headers("Content-Type: application/json")
    @POST("/v1/complaint/reply")
    Call<Void> replyToComplaint(
            @Header("Authorization") String authorization,
            @Header("Language") String language,
            @Body HashMap<String, Object> body);

    @Headers("Content-Type: application/json")
    @POST("/v1/complaint")
    Call<JsonObject> createComplaint(
            @Header("Authorization") String authorization,
            @Header("Language") String language,
            @Body HashMap<String, Object> body);

    /**
     * Path values are placed by name, not argument order, so complaintId 5 and driverId 9 give
     * /v1/complaint/5/driver/9 even though driverId is declared first.
     */
    @GET("/v1/complaint/{complaint_id}/driver/{driver_id}")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getComplaintDetails(
            @Header("Authorization") String authorization,
            @Header("Language") String language,
            @Path("driver_id") int driverId,
            @Path("complaint_id") int complaintId);

    @GET("/v1/complaint/configuration")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getComplaintConfiguration(
            @Header("Authorization") String authorization,
            @Header("Language") String language);

    @GET("/v1/complaint/ongoing/driver/{driverId}")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getOngoingComplaints(
            @Header("Authorization") String authorization,
            @Header("Language") String language,
            @Path("driverId") int driverId);

    @GET("/v1/complaint/past/driver/{driverId}")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getPastComplaintsList(
            @Header("Authorization") String authorization,
            @Header("Language") String language,
            @Path("driverId") int driverId,
            @Query("lastDate") String lastDate);

    /**
     * This write is a PUT, unlike the POSTs around it; Call<Void> means the reply body is not
     * parsed.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v1/complaint/rate")
    Call<Void> rateComplaint(
            @Header("Authorization") String authorization,
            @Header("Language") String language,
            @Body HashMap<String, Object> body);

    @Headers("Content-Type: application/json")
    @POST("/v1/complaint/issue/faq/rating")
    Call<Void> submitComplaintFaqRating(
            @Header("Authorization") String authorization,
            @Header("Language") String language,
            @Body HashMap<String, Object> body);

    /**
     * The upload goes as a JSON map, not multipart, so any file content has to be carried inside a
     * map value.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/complaint/upload")
    Call<Void> uploadComplaintFile(
            @Header("Authorization") String authorization,
            @Header("Language") String language,
            @Body HashMap<String, Object> body);
}
