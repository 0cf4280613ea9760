/*
 * Fetches driver performance figures, a plain completion ratio and five KPI views, through a
 * DriverKpiApi service created from the injected Retrofit. getCompletionRatio passes a string
 * driver id and the token directly. Each KPI method packs an int driver id, a duration string and
 * an int service id into a body map and logs it before sending. Tokens are never prefixed.
 */
package app.api3;

import android.util.Log;

import app.api.DriverKpiApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import javax.inject.Inject;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;

import java.util.HashMap;

/**
 * The five KPI methods build the same map and differ only in endpoint, so change their keys
 * together.
 */
public class DriverPerformanceApi {

    @Inject
    Retrofit retrofit;

    DriverKpiApi performanceService;

    public DriverPerformanceApi() {
        // This must precede create, because retrofit stays null until injected.
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        performanceService = retrofit.create(DriverKpiApi.class);
    }

    public Call<JsonObject> getCompletionRatio(String driverId, String token) {
        // Unlike the KPI methods, this takes driverId as a String and sends no map.
        return performanceService.getCompletionRatio(driverId, token);
    }

    public Call<JsonObject> getCompletionRatioKpi(int driverId, String duration, int serviceId, String token) {
        // For example, driverId 42, duration "d1" and serviceId 3 give {driver_id=42, duration=d1,
        // service_id=3}; the ints stay numbers, not strings.
        HashMap<String, Object> map = new HashMap<>();
        map.put("driver_id", driverId);
        map.put("duration", duration);
        map.put("service_id", serviceId);

        // Log.wtf is the highest log severity, and depending on system settings Android may also
        // report it or stop the process; the same call appears in all five KPI methods.
        Log.wtf("DriverPerformanceApi", "map " + map.toString());

        // The map goes first, then the raw token.
        return performanceService.getCompletionRatioKpi(map, token);
    }

    /**
     * Same map as getCompletionRatioKpi; only the endpoint differs.
     */
    public Call<JsonObject> getDrivingHoursKpi(int driverId, String duration, int serviceId, String token) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("driver_id", driverId);
        map.put("duration", duration);
        map.put("service_id", serviceId);

        // Every KPI method logs under the same tag and message, so a log line does not show which
        // endpoint sent it.
        Log.wtf("DriverPerformanceApi", "map " + map.toString());

        return performanceService.getDrivingHoursKpi(map, token);
    }

    /**
     * Same map as getCompletionRatioKpi; only the endpoint differs.
     */
    public Call<JsonObject> getEarningsKpi(int driverId, String duration, int serviceId, String token) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("driver_id", driverId);
        map.put("duration", duration);
        map.put("service_id", serviceId);

        Log.wtf("DriverPerformanceApi", "map " + map.toString());

        return performanceService.getEarningsKpi(map, token);
    }

    /**
     * Same map as getCompletionRatioKpi; only the endpoint differs.
     */
    public Call<JsonObject> getEarningDetails(int driverId, String duration, int serviceId, String token) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("driver_id", driverId);
        map.put("duration", duration);
        map.put("service_id", serviceId);

        Log.wtf("DriverPerformanceApi", "map " + map.toString());

        return performanceService.getEarningDetails(map, token);
    }

    /**
     * Same map as getCompletionRatioKpi; only the endpoint differs.
     */
    public Call<JsonObject> getRatingAndReviewKpi(int driverId, String duration, int serviceId, String token) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("driver_id", driverId);
        map.put("duration", duration);
        map.put("service_id", serviceId);

        Log.wtf("DriverPerformanceApi", "map " + map.toString());

        return performanceService.getRatingAndReviewKpi(map, token);
    }
}
