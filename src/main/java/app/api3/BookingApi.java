package app.api3;

import app.api.MiscApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import javax.inject.Inject;
import k7.o_2;
import si.b_2;
import si.c0_2;

import java.util.HashMap;

/**
 * Passes straight through to MiscApi; maps and tokens go unchanged.
 */
public class BookingApi {

    @Inject
    c0_2 retrofit;

    MiscApi commonService;

    public BookingApi() {
        // Fills retrofit, which the next line reads; without it, retrofit is still null.
        ComponentHolder.getInstance().getComponent().inject(this);
        commonService = retrofit.b(MiscApi.class);
    }

    public b_2<Void> postData(HashMap<String, Object> map) {
        return commonService.authenticate(map);
    }

    public b_2<o_2> fetchRoute(double lat, double lng, int type, String[] params) {
        return commonService.getConfig(lat, lng, type, params);
    }

    public b_2<o_2> fetchByIds(int id, String[] params) {
        return commonService.getMessages(id, params);
    }

    public b_2<o_2> fetchByName(String driverId) {
        return commonService.getReferral(driverId);
    }

    public b_2<o_2> fetchWithParams(HashMap<String, String> map) {
        return commonService.registerAgent(map);
    }

    public b_2<o_2> fetchSummary(HashMap<String, Object> map) {
        return commonService.updateDriverSelf(map);
    }

    public b_2<o_2> fetchDetails(HashMap<String, String> map) {
        return commonService.validateReferral(map);
    }

    public b_2<o_2> fetchStatus(HashMap<String, Object> map) {
        return commonService.fetchStatus(map);
    }

    /**
     * The token is sent as given, so callers add any prefix themselves.
     */
    public b_2<o_2> fetchRecords(int id, String token, HashMap<String, Object> map) {
        return commonService.verifyAuth(id, token, map);
    }
}
