/*
 * Fetches noticeboard feeds, typed as NewsfeedMain, from the same-named app.api3 class. It can
 * return either every item for a vehicle type or only the items in one category.
 */
package app.api2;

import session.SessionManager;
import com.melrara.driver.repository.api.response.noticeboardResp.NewsfeedMain;
import retrofit2.Call;

public class NoticeboardApi {
    /**
     * The qualified name avoids a clash with this class's own simple name.
     */
    private app.api3.NoticeboardApi remote = new app.api3.NoticeboardApi();
    private SessionManager helper = new SessionManager();

   /**
    * vehicleType and category are Strings and are sent unparsed.
    */
   public Call<NewsfeedMain> getNoticeboardByCategory(String token, String vehicleType, String category){
   return remote.getNoticeboardByCategory(token,vehicleType,category);
   }

   public Call<NewsfeedMain> getNoticeboard(String token, String vehicleType){
       return remote.getNoticeboard(token,vehicleType);
   }
}
