/*
 * Retrofit endpoints listing payment location types, the locations of one type, and locations near
 * a coordinate.
 */
package app.api;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PaymentLocationApi {
    @GET("v1/payment_location/type/{typeId}/location?")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getPaymentLocationsByType(
            @Header("Authorization") String authorization,
            @Path("typeId") int typeId);

    @GET("v1/payment_location/type?")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getPaymentLocationTypes(
            @Header("Authorization") String authorization);

    /**
     * Query values follow declaration order, so lat 1.3, lon 103.8 and type 2 give
     * ?lat=1.3&lon=103.8&type=2, while the token travels as a header.
     */
    @GET("v1/payment_location/v2/location?")
    @Headers("Content-Type: application/json")
    Call<JsonObject> getPaymentLocationsV2(
            @Query("lat") double lat,
            @Query("lon") double lon,
            @Query("type") int type,
            @Header("Authorization") String authorization);
}
