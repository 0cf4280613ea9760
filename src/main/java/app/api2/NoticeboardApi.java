package app.api2;

import session.SessionManager;
import com.melrara.driver.repository.api.response.noticeboardResp.NewsfeedMain;
import retrofit2.Call;

public class NoticeboardApi {
    /**
     * The full name is needed because this class is also called NoticeboardApi.
     */
    private app.api3.NoticeboardApi remote = new app.api3.NoticeboardApi();
    private SessionManager helper = new SessionManager();

   /**
    * limit and offset are Strings and are sent unparsed.
    */
   public Call<NewsfeedMain> getNewsfeed(String id, String limit, String offset){
   return remote.fetchNoticeboard(id,limit,offset);
   }

   public Call<NewsfeedMain> getNewsfeedItem(String id, String driverId){
       return remote.fetchNewsfeed(id,driverId);
   }
}
