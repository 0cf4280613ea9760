/*
 * Enables, validates and disables a destination mode, and lists recent and favourite locations,
 * through one DirectionApi service created from the injected Retrofit. Tokens are passed exactly
 * as given, with no "Bearer " prefix. enableDirectional and validateDirectional log their
 * nested-map bodies under the DIRECTIONAL tag and then return the unexecuted Call.
 */
package app.api3;

import android.util.Log;

import app.api.DirectionApi;
import model.SavedLocation;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.DirectionalEnableRequest;
import javax.inject.Inject;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;

import java.util.HashMap;

public class DirectionalApi {

    @Inject
    Retrofit retrofit;

    DirectionApi directionalService;

    public DirectionalApi() {
        // This runs before create so that retrofit is already populated.
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        directionalService = retrofit.create(DirectionApi.class);
    }

    public Call<JsonObject> deleteFavoriteLocation(String token, int driverId, int index) {
        // index is forwarded without any range check here.
        return directionalService.deleteDirectionFavorite(token, driverId, index);
    }

    public Call<JsonObject> disableDirectional(String token, int driverId) {
        return directionalService.disableDirection(token, driverId);
    }

    /**
     * Body shape: {destination:{latitude, longitude, address}, current_location:{latitude,
     * longitude, address}, vehicle_model}. The address is always empty. validateDirectional builds
     * the same body, so change both together.
     */
    public Call<JsonObject> enableDirectional(String token, DirectionalEnableRequest req) {
        // HashMap key order is unspecified, so the logged string and the serialised body may list
        // fields in any order.
        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, Object> destination = new HashMap<>();
        destination.put("latitude", req.getDriverDestinationLat());
        destination.put("longitude", req.getDriverDestinationLon());
        destination.put("address", "");
        HashMap<String, Object> current_location = new HashMap<>();
        current_location.put("latitude", req.getDriverCurrentLat());
        current_location.put("longitude", req.getDriverCurrentLon());
        current_location.put("address", "");
        map.put("destination", destination);
        map.put("current_location", current_location);
        map.put("vehicle_model", req.getVehicleModel());
        // Logs the whole body, coordinates included, at info level before the request is sent.
        Log.i("DIRECTIONAL", "" + map.toString());
        // The driver id travels as a separate argument after the map, not inside the body.
        return directionalService.enableDirection(token, map, req.getDriverId());
    }

    public Call<JsonObject> validateDirectional(String token, DirectionalEnableRequest req) {
        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, Object> destination = new HashMap<>();
        destination.put("latitude", req.getDriverDestinationLat());
        destination.put("longitude", req.getDriverDestinationLon());
        destination.put("address", "");
        HashMap<String, Object> current_location = new HashMap<>();
        current_location.put("latitude", req.getDriverCurrentLat());
        current_location.put("longitude", req.getDriverCurrentLon());
        current_location.put("address", "");
        map.put("destination", destination);
        map.put("current_location", current_location);
        map.put("vehicle_model", req.getVehicleModel());
        Log.i("DIRECTIONAL", "" + map.toString());
        // Same argument order as enableDirectional: token, body, then driver id.
        return directionalService.validateDirection(token, map, req.getDriverId());
    }

    public Call<JsonObject> getRecentLocations(String token, int driverId) {
        return directionalService.getDirectionLocations(token, driverId);
    }

    public Call<JsonObject> getSavedLocations(String token, int driverId) {
        return directionalService.getDirectionFavorites(token, driverId);
    }

    public Call<JsonObject> saveFavoriteLocation(String token, int driverId, SavedLocation location) {
        // Unlike the directional body, this map is flat and takes its address from the location
        // instead of leaving it blank. For example, latitude 6.9 and longitude 79.8 are sent as
        // top-level latitude and longitude.
        HashMap<String, Object> map = new HashMap<>();
        map.put("category", location.getCategory());
        map.put("name", location.getName());
        map.put("latitude", location.getLatitude());
        map.put("longitude", location.getLongitude());
        map.put("address", location.getAddress());
        // Logged under D_HIRE, a different tag from the one the enable and validate calls use.
        Log.i("D_HIRE", "" + map.toString());
        // driverId comes before the body here, the reverse of enableDirection's argument order.
        return directionalService.addDirectionFavorite(token, driverId, map);
    }
}
