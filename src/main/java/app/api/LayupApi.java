/*
 * A single Retrofit GET that lists layup courses for an int driver id, sent with the Authorization
 * header and returning an untyped JsonObject.
 */
package app.api;

import com.google.gson.JsonObject;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.Call;

public interface LayupApi {
    @GET("/v1/driver/{driverId}/layup/courses")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getLayupCourses(@Header("Authorization") String auth, @Path("driverId") int driverId);

}
