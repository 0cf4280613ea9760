package app.api2;

import app.api3.LookupApi;
import com.google.gson.JsonObject;
import retrofit2.Call;

public class SettingsApi {
    LookupApi remote = new LookupApi();
    /**
     * id and driverId are both forwarded unchanged to the lookup call.
     */
    public Call<JsonObject> getSettings(String id, int driverId){
        return remote.getLookup(id,driverId);
    }
}
