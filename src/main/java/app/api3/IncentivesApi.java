package app.api3;

import java.util.HashMap;

import com.melrara.driver.config.dagger.ComponentHolder;

import javax.inject.Inject;

import k7.o_2;
import org.json.JSONObject;
import si.b_2;
import si.c0_2;
import uf.h0_2;

public class IncentivesApi {

    @Inject c0_2 retrofit;
    app.api.IncentivesApi incentivesService;

    public IncentivesApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        incentivesService = retrofit.b(app.api.IncentivesApi.class);
    }

    /**
     * Only getIncentiveDetails adds "Bearer ". The other calls pass deviceId as given.
     */
    public b_2<o_2> getIncentives(int id, String deviceId) {
        return incentivesService.getIncentives(id, deviceId);
    }

    public b_2<h0_2> getIncentiveDetails(int id, String deviceId, String incentiveId) {
        return incentivesService.getIncentiveDetails(id, "Bearer " + deviceId, incentiveId);
    }

    /**
     * The JSON comes from a map whose "api_action" value is a one-element string array holding
     * "incentives".
     */
    public b_2<o_2> getIncentiveSummary(int id, String deviceId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("api_action", new String[]{"incentives"});
        JSONObject jsonObject = new JSONObject(params);

        return incentivesService.getIncentiveSummary(id, deviceId, jsonObject);
    }

    public b_2<o_2> getIncentiveHistory(int id, String deviceId) {
        return incentivesService.getIncentiveHistory(id, deviceId);
    }

}
