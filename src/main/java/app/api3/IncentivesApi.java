/*
 * Wraps the incentives service. The constructor injects retrofit and builds incentivesService, and
 * each method returns an unexecuted Call with driverId first and the token second.
 */
package app.api3;

import java.util.HashMap;

import com.melrara.driver.config.dagger.ComponentHolder;

import javax.inject.Inject;

import com.google.gson.JsonObject;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Retrofit;
import okhttp3.ResponseBody;

public class IncentivesApi {

    @Inject Retrofit retrofit;
    app.api.IncentivesApi incentivesService;

    public IncentivesApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        incentivesService = retrofit.create(app.api.IncentivesApi.class);
    }

    /**
     * Only getIncentiveDetails adds "Bearer ". The other calls pass token as given.
     */
    public Call<JsonObject> getIncentives(int driverId, String token) {
        return incentivesService.getIncentivesV2(driverId, token);
    }

    public Call<ResponseBody> getIncentiveDetails(int driverId, String token, String language) {
        return incentivesService.getIncentives(driverId, "Bearer " + token, language);
    }

    public Call<JsonObject> getIncentiveSummary(int driverId, String token) {
        HashMap<String, Object> params = new HashMap<>();
        // The summary request reuses the driver-config call and asks only for the "incentives"
        // action, through a one-element string array.
        params.put("api_action", new String[]{"incentives"});
        // The map is wrapped in an org.json JSONObject, which is passed to the service as an
        // object rather than as a RequestBody.
        JSONObject jsonObject = new JSONObject(params);

        return incentivesService.getDriverConfigV2(driverId, token, jsonObject);
    }

    public Call<JsonObject> getIncentivesToBeAchieved(int driverId, String token) {
        return incentivesService.getIncentivesToBeAchieved(driverId, token);
    }

}
