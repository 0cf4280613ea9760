/*
 * Sends a log entry as a pre-built request body with the caller's authorization; nothing is read
 * from the response.
 */
package app.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import okhttp3.RequestBody;

public interface LogApi {
    @POST("/v1/log")
    @Headers({"Content-Type: application/json"})
    Call<Void> sendLog(@Header("Authorization")
                       String authorization, @Body RequestBody requestBody);
}
