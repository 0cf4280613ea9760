/*
 * Wraps the referral service. The constructor injects retrofit and builds referralService, and
 * every method passes the token unprefixed. The two write calls convert the caller's map into a
 * JSON RequestBody and log the JSON under the "REFERRAL" tag.
 */
package app.api3;

import android.util.Log;

import com.melrara.driver.config.dagger.ComponentHolder;

import java.util.HashMap;

import javax.inject.Inject;

import com.google.gson.JsonObject;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Retrofit;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ReferralApi {

    @Inject Retrofit retrofit;
    app.api.ReferralApi referralService;

    public ReferralApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);

        referralService = retrofit.create(app.api.ReferralApi.class);
    }

    /**
     * The body comes from its own conversion of the map, not from the logged string. token is
     * passed unprefixed.
     */
    public Call<Void> submitReferral(String token, HashMap<String, Object> referral) {
        // Converting through JSONObject turns map entries into JSON fields, so {code=ABC} becomes
        // {"code":"ABC"}.
        String jsonString = new JSONObject(referral).toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(referral).toString());
        Log.i("REFERRAL",jsonString+"");
        return referralService.inviteReferral(token, body);
    }

    public Call<JsonObject> getReferralDetails(String token, int driverId) {
        // driverId is forwarded as an int next to the unprefixed token.
        return referralService.getReferralInvitees(token, driverId);
    }

    public Call<Void> claimReferral(String token, HashMap<String, Object> claim) {
        String jsonString = new JSONObject(claim).toString();
        // The body is built the same way as in submitReferral, and only the service method
        // differs.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(claim).toString());
        Log.i("REFERRAL",jsonString+"");
        return referralService.claimReferral(token, body);
    }
}
