package app.api2;

import java.util.HashMap;

import app.api3.BookingApi;
import com.google.gson.JsonObject;
import retrofit2.Call;

/**
 * Self-registration calls. Each method hands its arguments to BookingApi in the same order and
 * returns its call unchanged.
 */
public class ApiClient {
    BookingApi remote = new BookingApi();

    public Call<Void> generateOtp(HashMap<String, Object> map) {
        return remote.authenticate(map);
    }

    /**
     * deviceType and deviceToken go out as headers next to the map body.
     */
    public Call<JsonObject> verifyOtp(int deviceType, String deviceToken, HashMap<String, Object> map) {
        return remote.verifyAuth(deviceType, deviceToken, map);
    }

    public Call<JsonObject> startSelfRegistration(double lat, double lng, int referenceId, String[] operations) {
        return remote.getConfig(lat, lng, referenceId, operations);
    }

    public Call<JsonObject> getMessages(int referenceId, String[] keys) {
        return remote.getMessages(referenceId, keys);
    }

    public Call<JsonObject> getReferrals(String phone) {
        return remote.getReferral(phone);
    }

    public Call<JsonObject> loginAgent(HashMap<String, String> map) {
        return remote.registerAgent(map);
    }

    public Call<JsonObject> updateDriverInfo(HashMap<String, Object> map) {
        return remote.updateDriverSelf(map);
    }

    public Call<JsonObject> uploadDocument(HashMap<String, String> map) {
        return remote.uploadImage(map);
    }

    public Call<JsonObject> validateReferral(HashMap<String, Object> map) {
        return remote.validateReferral(map);
    }
}
