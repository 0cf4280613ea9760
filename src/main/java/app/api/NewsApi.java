/*
 * Endpoints for news by vehicle category and for pushed news by category with a result limit, both
 * returned as untyped JSON.
 */
package app.api;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NewsApi {

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path instead
     * of replacing that path, as the slash-prefixed paths elsewhere do.
     */
    @GET("v1/news/vehicle_type/{vehicle_category}?")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getVehicleTypeNews(@Header("Authorization") String authorization,
                                 @Path("vehicle_category") int vehicle_category);

    /**
     * category_id and limit are appended as query parameters from the arguments.
     */
    @GET("v1/push-news-info/news?")
    @Headers({"Content-Type: application/json"})
    Call<JsonObject> getPushNews(@Header("Authorization") String authorization,
                          @Query("category_id") int category_id, @Query("limit") int limit);
}
