package app.api2;

import app.api3.LookupApi;
import com.google.gson.JsonObject;
import retrofit2.Call;

public class SettingsApi {
    LookupApi remote = new LookupApi();
    /**
     * token and driverId are both forwarded unchanged to the earnings call.
     */
    public Call<JsonObject> getEarnings(String token, int driverId){
        return remote.getEarnings(token,driverId);
    }
}
