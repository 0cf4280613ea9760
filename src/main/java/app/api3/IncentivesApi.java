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
     * Only getIncentiveDetails adds "Bearer ". The other calls pass deviceId as given.
     */
    public Call<JsonObject> getIncentives(int id, String deviceId) {
        return incentivesService.getIncentivesV2(id, deviceId);
    }

    public Call<ResponseBody> getIncentiveDetails(int id, String deviceId, String incentiveId) {
        return incentivesService.getIncentives(id, "Bearer " + deviceId, incentiveId);
    }

    /**
     * The JSON comes from a map whose "api_action" value is a one-element string array holding
     * "incentives".
     */
    public Call<JsonObject> getIncentiveSummary(int id, String deviceId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("api_action", new String[]{"incentives"});
        JSONObject jsonObject = new JSONObject(params);

        return incentivesService.getDriverConfigV2(id, deviceId, jsonObject);
    }

    public Call<JsonObject> getIncentiveHistory(int id, String deviceId) {
        return incentivesService.getIncentivesToBeAchieved(id, deviceId);
    }

}
