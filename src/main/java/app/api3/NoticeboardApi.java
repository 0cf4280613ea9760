/*
 * Loads noticeboard news feeds for a vehicle type, either all of them or one category, through the
 * app.api NoticeboardApi service created from the injected Retrofit. Responses are typed as
 * NewsfeedMain rather than JsonObject, and tokens pass unchanged.
 */
package app.api3;

import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.response.noticeboardResp.NewsfeedMain;
import javax.inject.Inject;
import retrofit2.Call;
import retrofit2.Retrofit;

public class NoticeboardApi {

    @Inject
    Retrofit retrofit;

    app.api.NoticeboardApi noticeboardService;

    public NoticeboardApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        noticeboardService = retrofit.create(app.api.NoticeboardApi.class);
    }

    public Call<NewsfeedMain> getNoticeboardByCategory(String token, String vehicleType, String category) {
        // The call takes category before vehicleType, the reverse of this method's parameters.
        return noticeboardService.getNoticeboardByCategory(token, category, vehicleType);
    }

    public Call<NewsfeedMain> getNoticeboard(String token, String vehicleType) {
        // Without a category, only the token and vehicleType are sent.
        return noticeboardService.getNoticeboard(token, vehicleType);
    }
}
