/*
 * Retrofit endpoints reading noticeboard posts, all or filtered by category, with Gson mapping
 * replies straight into NewsfeedMain rather than a JsonObject.
 */
package app.api;

import com.melrara.driver.repository.api.response.noticeboardResp.NewsfeedMain;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Path;

public interface NoticeboardApi {

    /**
     * The category fills the {filter} segment, URL-encoded; a null vehicleType leaves out the
     * vehicle_type query.
     */
    @GET("/v1/noticeboard/category/{filter}")
    @Headers("Content-Type: application/json")
    Call<NewsfeedMain> getNoticeboardByCategory(
            @Header("Authorization") String token,
            @Path("filter") String category,
            @Query("vehicle_type") String vehicleType);

    @GET("/v1/noticeboard")
    @Headers("Content-Type: application/json")
    Call<NewsfeedMain> getNoticeboard(
            @Header("Authorization") String token,
            @Query("vehicle_type") String vehicleType);
}
