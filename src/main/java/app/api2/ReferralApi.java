package app.api2;

import java.util.HashMap;

import com.google.gson.JsonObject;
import retrofit2.Call;

/**
 * Referral calls for ReferralService, forwarded to app.api3.ReferralApi. The token arrives with
 * its "Bearer " prefix.
 */
public class ReferralApi {
    app.api3.ReferralApi remote = new app.api3.ReferralApi();

    public Call<Void> sendInvite(String token, HashMap<String, Object> body) {
        return remote.submitReferral(token, body);
    }

    public Call<JsonObject> getInvitee(String token, int driverId) {
        return remote.getReferralDetails(token, driverId);
    }

    public Call<Void> claimBonus(String token, HashMap<String, Object> body) {
        return remote.claimReferral(token, body);
    }
}
