package app.api3;

import android.util.Log;

import com.melrara.driver.config.dagger.ComponentHolder;

import java.util.HashMap;

import javax.inject.Inject;

import k7.o_2;
import org.json.JSONObject;
import si.b_2;
import si.c0_2;
import uf.MediaType;
import uf.RequestBody;

public class ReferralApi {

    @Inject c0_2 retrofit;
    app.api.ReferralApi referralService;

    public ReferralApi() {
        ComponentHolder.getInstance().getComponent().inject(this);

        referralService = retrofit.b(app.api.ReferralApi.class);
    }

    /**
     * The body comes from its own conversion of the map, not from the logged string. deviceId is
     * passed unprefixed.
     */
    public b_2<Void> submitReferral(String deviceId, HashMap<String, Object> referral) {
        String jsonString = new JSONObject(referral).toString();
        RequestBody body = RequestBody.e(MediaType.f("application/json; charset=utf-8"), new JSONObject(referral).toString());
        Log.i("REFERRAL",jsonString+"");
        return referralService.submitReferral(deviceId, body);
    }

    public b_2<o_2> getReferralDetails(String deviceId, int driverId) {
        return referralService.getReferralDetails(deviceId, driverId);
    }

    /**
     * This has the same shape as submitReferral, with the claim map as the body.
     */
    public b_2<Void> claimReferral(String deviceId, HashMap<String, Object> claim) {
        String jsonString = new JSONObject(claim).toString();
        RequestBody body = RequestBody.e(MediaType.f("application/json; charset=utf-8"), new JSONObject(claim).toString());
        Log.i("REFERRAL",jsonString+"");
        return referralService.claimReferral(deviceId, body);
    }
}
