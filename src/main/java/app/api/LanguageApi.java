/*
 * Endpoint that sets a driver's language through a PUT request.
 */
package app.api;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface LanguageApi {
    /**
     * The map is serialized by the Retrofit converter, so its keys become the JSON field names.
     */
    @PUT("/v1/driver/{driver_id}/language")
    @Headers("Content-Type: application/json")
    Call<Void> updateLanguage(@Path(value = "driver_id") int driver_id,
                              @Header("Authorization") String authentication,
                              @Body HashMap<String, Object> postParams);
}
