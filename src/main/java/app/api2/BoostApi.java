/*
 * Forwards boost requests to one app.api3.BoostApi instance and returns each Retrofit Call unrun,
 * leaving execution to the caller. Four of the five methods call a delegate method with a
 * different name.
 */
package app.api2;

import com.melrara.driver.repository.api.response.boost_new.Boost;

import com.google.gson.JsonObject;
import retrofit2.Call;

/**
 * Boost calls. Each method hands its arguments to app.api3.BoostApi in the same order.
 */
public class BoostApi {
    app.api3.BoostApi remote = new app.api3.BoostApi();

    /**
     * Forwards to getBoostForecast; lat and lon go on as doubles, unchanged.
     */
    public Call<JsonObject> getBoosts(String token, String serviceId, String lang, double lat, double lon) {
        return remote.getBoostForecast(token, serviceId, lang, lat, lon);
    }

    public Call<JsonObject> getCurrentBoostSchedule(String auth, int driverId, int regionId) {
        return remote.getCurrentBoostSchedule(auth, driverId, regionId);
    }

    public Call<JsonObject> getCurrentRegion(String auth, int driverId, double lat, double lon) {
        return remote.getCurrentBoostRegion(auth, driverId, lat, lon);
    }

    public Call<JsonObject> getBoostRegions(String auth, int driverId) {
        return remote.getBoostRegionList(auth, driverId);
    }

    /**
     * Forwards to setBoostReminder; the Void call carries no reply body, only a status.
     */
    public Call<Void> submitBoost(String auth, int driverId, int serviceId, Boost boost) {
        return remote.setBoostReminder(auth, driverId, serviceId, boost);
    }
}
