package app.api2;

import app.api3.IncentivesApi;
import com.google.gson.JsonObject;
import retrofit2.Call;
import okhttp3.ResponseBody;

public class NotificationApi {
    IncentivesApi remote = new IncentivesApi();
    /**
     * Each call takes id as an int and driverId as a String, in that order.
     */
    public Call<JsonObject> getNotifications(int id, String driverId){
        return remote.getIncentives(id,driverId);
    }
    /**
     * This one returns ResponseBody, unlike the other calls.
     */
    public Call<ResponseBody> getNotificationDetail(int id, String driverId, String notificationId){
        return remote.getIncentiveDetails(id,driverId,notificationId);
    }
    public Call<JsonObject> markNotificationRead(int id, String driverId){
        return remote.getIncentiveSummary(id,driverId);
    }
    public Call<JsonObject> deleteNotification(int id, String driverId){
        return remote.getIncentiveHistory(id,driverId);
    }
}
