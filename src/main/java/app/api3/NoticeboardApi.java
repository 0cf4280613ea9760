package app.api3;

import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.response.noticeboardResp.NewsfeedMain;
import javax.inject.Inject;
import si.b_2;
import si.c0_2;

/**
 * Tokens are passed unchanged; callers supply any prefix.
 */
public class NoticeboardApi {

    @Inject
    c0_2 retrofit;

    app.api.NoticeboardApi noticeboardService;

    public NoticeboardApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        // Fills retrofit, which the next line reads.
        noticeboardService = retrofit.b(app.api.NoticeboardApi.class);
    }

    public b_2<NewsfeedMain> fetchNoticeboard(String token, String type, String status) {
        // The call takes status before type, the reverse of this method's parameters.
        return noticeboardService.getNoticeboardByCategory(token, status, type);
    }

    public b_2<NewsfeedMain> fetchNewsfeed(String token, String category) {
        return noticeboardService.getNoticeboard(token, category);
    }
}
