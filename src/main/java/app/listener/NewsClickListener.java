package app.listener;

import com.melrara.driver.repository.api.response.noticeboardResp.News;

/**
 * Told when a news row is tapped.
 */
public interface NewsClickListener {

    void onNewsClick(News news, int position);
}
