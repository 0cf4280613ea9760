/*
 * Retrofit endpoints to mark a chat room as read and to fetch a trip's chat configuration.
 */
package app.api;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import okhttp3.RequestBody;

public interface ChatApi {

    /**
     * String path values are URL-encoded, so a roomId containing "/" cannot add path segments; the
     * declared JSON Content-Type replaces whatever media type the RequestBody carries.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v1/chat/readstatus/roomid/{roomID}/client/{clientType}")
    Call<Void> markReadStatus(
            @Header("Authorization") String authorization,
            @Path("roomID") String roomId,
            @Path("clientType") String clientType,
            @Body RequestBody body);

    @GET("/v1/chat/configuration/driver/{trip_id}")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getChatConfiguration(
            @Header("Authorization") String authorization,
            @Header("App-Version") String appVersion,
            @Header("App-Version-code") String appVersionCode,
            @Path("trip_id") String tripId);
}
