/*
 * Sends login, configuration, message, referral, registration, profile and image requests through
 * one MiscApi service created from the injected Retrofit. Each method hands its arguments straight
 * to the matching service method and returns the unexecuted Call, with no token prefix and no
 * change to the maps.
 */
package app.api3;

import app.api.MiscApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import javax.inject.Inject;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;

import java.util.HashMap;

public class BookingApi {

    @Inject
    Retrofit retrofit;

    MiscApi commonService;

    public BookingApi() {
        // Injection has to come before create below, because retrofit is null until then.
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        commonService = retrofit.create(MiscApi.class);
    }

    /**
     * authenticate returns Call<Void>, so a caller can read only the status and headers, not a
     * parsed body.
     */
    public Call<Void> authenticate(HashMap<String, Object> map) {
        return commonService.authenticate(map);
    }

    /**
     * operations goes through as an array, in the caller's order, alongside the coordinates and
     * referenceId.
     */
    public Call<JsonObject> getConfig(double lat, double lng, int referenceId, String[] operations) {
        return commonService.getConfig(lat, lng, referenceId, operations);
    }

    public Call<JsonObject> getMessages(int referenceId, String[] keys) {
        return commonService.getMessages(referenceId, keys);
    }

    public Call<JsonObject> getReferral(String contactNumber) {
        return commonService.getReferral(contactNumber);
    }

    public Call<JsonObject> registerAgent(HashMap<String, String> map) {
        return commonService.registerAgent(map);
    }

    public Call<JsonObject> updateDriverSelf(HashMap<String, Object> map) {
        return commonService.updateDriverSelf(map);
    }

    public Call<JsonObject> uploadImage(HashMap<String, String> map) {
        return commonService.uploadImage(map);
    }

    public Call<JsonObject> validateReferral(HashMap<String, Object> map) {
        return commonService.validateReferral(map);
    }

    /**
     * deviceType and deviceToken travel beside the map rather than inside it.
     */
    public Call<JsonObject> verifyAuth(int deviceType, String deviceToken, HashMap<String, Object> map) {
        return commonService.verifyAuth(deviceType, deviceToken, map);
    }
}
