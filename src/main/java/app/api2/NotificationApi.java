package app.api2;

import app.api3.IncentivesApi;
import com.google.gson.JsonObject;
import retrofit2.Call;
import okhttp3.ResponseBody;

public class NotificationApi {
    IncentivesApi remote = new IncentivesApi();
    /**
     * Each call takes driverId as an int and token as a String, in that order.
     */
    public Call<JsonObject> getIncentives(int driverId, String token){
        return remote.getIncentives(driverId,token);
    }
    /**
     * This one returns ResponseBody, unlike the other calls.
     */
    public Call<ResponseBody> getIncentiveDetails(int driverId, String token, String language){
        return remote.getIncentiveDetails(driverId,token,language);
    }
    public Call<JsonObject> getIncentiveSummary(int driverId, String token){
        return remote.getIncentiveSummary(driverId,token);
    }
    public Call<JsonObject> getIncentivesToBeAchieved(int driverId, String token){
        return remote.getIncentivesToBeAchieved(driverId,token);
    }
}
