/*
 * Reads and updates insurance status through BearerTripApi, passing driverId first and token last.
 */
package app.api2;

import app.api3.BearerTripApi;
import retrofit2.Call;
import com.google.gson.JsonObject;
import okhttp3.RequestBody;

public class ReportApi {
BearerTripApi remote = new BearerTripApi();

public Call<JsonObject> getInsuranceStatus(int driverId, String token) {
    return remote.getInsuranceStatus(driverId, token);
}

    /**
     * The RequestBody is forwarded exactly as the caller built it, and no reply body is returned.
     */
    public Call<Void> updateInsurance(int driverId, RequestBody insuranceRequest, String token) {
        return remote.updateInsurance(driverId, insuranceRequest, token);
    }
}
