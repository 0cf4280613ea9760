package app.api3;

import app.api.MiscApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import javax.inject.Inject;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;

import java.util.HashMap;

/**
 * Passes straight through to MiscApi; maps and tokens go unchanged.
 */
public class BookingApi {

    @Inject
    Retrofit retrofit;

    MiscApi commonService;

    public BookingApi() {
        // Fills retrofit, which the next line reads; without it, retrofit is still null.
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        commonService = retrofit.create(MiscApi.class);
    }

    public Call<Void> postData(HashMap<String, Object> map) {
        return commonService.authenticate(map);
    }

    public Call<JsonObject> fetchRoute(double lat, double lng, int type, String[] params) {
        return commonService.getConfig(lat, lng, type, params);
    }

    public Call<JsonObject> fetchByIds(int id, String[] params) {
        return commonService.getMessages(id, params);
    }

    public Call<JsonObject> fetchByName(String driverId) {
        return commonService.getReferral(driverId);
    }

    public Call<JsonObject> fetchWithParams(HashMap<String, String> map) {
        return commonService.registerAgent(map);
    }

    public Call<JsonObject> fetchSummary(HashMap<String, Object> map) {
        return commonService.updateDriverSelf(map);
    }

    public Call<JsonObject> fetchDetails(HashMap<String, String> map) {
        return commonService.uploadImage(map);
    }

    public Call<JsonObject> fetchStatus(HashMap<String, Object> map) {
        return commonService.validateReferral(map);
    }

    /**
     * The token is sent as given, so callers add any prefix themselves.
     */
    public Call<JsonObject> fetchRecords(int id, String token, HashMap<String, Object> map) {
        return commonService.verifyAuth(id, token, map);
    }
}
