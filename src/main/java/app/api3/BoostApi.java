/*
 * Wraps the boost service. The constructor injects retrofit and builds boostService from it, and
 * each method forwards its arguments as an unexecuted Call. Most calls pass deviceId unprefixed as
 * the first argument, and setBoostReminder first flattens a Boost into a JSON-ready map.
 */
package app.api3;

import android.util.Log;

import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.response.boost_new.Boost;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;

public class BoostApi {

    @Inject Retrofit retrofit;
    app.api.BoostApi boostService;

    public BoostApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        boostService = retrofit.create(app.api.BoostApi.class);
    }

    public Call<JsonObject> getBoostForecast(String deviceId,String token, String latlon, double latitude, double longitude) {
        return boostService.getBoostForecast("Bearer " + deviceId, latlon, latitude, longitude);
    }

    public Call<JsonObject> getCurrentBoostSchedule(String deviceId, int driverId, int regionId) {
        return boostService.getCurrentBoostSchedule(deviceId, driverId, regionId);
    }

    public Call<JsonObject> getBoostRegionList(String deviceId, int driverId) {
        return boostService.getBoostRegionList(deviceId, driverId);
    }
    public Call<JsonObject> getCurrentBoostRegion(String deviceId, int driverId,double latitude,double longitude) {
        return boostService.getCurrentBoostRegion(deviceId, driverId,latitude,longitude);
    }

    public Call<Void> setBoostReminder(String deviceId, int driver_id, int service, Boost boost) {
        // Values keep their Java types, so driver_id, service_id and boost_value go out as numbers
        // and set_reminder as true.
        Map<String, Object> stringStringMap = new HashMap<>();
        stringStringMap.put("driver_id", driver_id);
        stringStringMap.put("boost_id", boost.getBoostId());
        stringStringMap.put("service_id", service);
        // getValue is a string parsed to an int, so "150" becomes 150. A non-numeric or null value
        // throws NumberFormatException before any Call exists.
        stringStringMap.put("boost_value", Integer.parseInt(boost.getValue()));
        stringStringMap.put("currency", boost.getCurrency());
        stringStringMap.put("set_reminder", true);
        stringStringMap.put("date", boost.getStartTime());
        stringStringMap.put("region_id", boost.getRegionId());
        Log.i("NewBoost", stringStringMap.toString());

        // driver_id is sent both as a separate argument and inside the map.
        return boostService.sendBoostReminders(deviceId, driver_id, stringStringMap);
    }
}
