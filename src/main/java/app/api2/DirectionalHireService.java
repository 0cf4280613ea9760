/*
 * Passes each directional-hire request to one DirectionalApi instance under the same method name
 * and in the same argument order, returning the Retrofit Call unrun so the caller chooses execute
 * or enqueue. No argument is checked or changed here.
 */
package app.api2;

import com.melrara.driver.repository.api.request.DirectionalEnableRequest;

import app.api3.DirectionalApi;
import model.SavedLocation;
import com.google.gson.JsonObject;
import retrofit2.Call;

/**
 * Directional-hire calls for DirectionalHireApi, forwarded to DirectionalApi. Tokens arrive with
 * their "Bearer " prefix.
 */
public class DirectionalHireService {
    DirectionalApi remote = new DirectionalApi();

    /**
     * enableDirectional and validateDirectional take the same request type but forward to separate
     * delegate methods.
     */
    public Call<JsonObject> enableDirectional(String token, DirectionalEnableRequest request) {
        return remote.enableDirectional(token, request);
    }

    public Call<JsonObject> validateDirectional(String token, DirectionalEnableRequest request) {
        return remote.validateDirectional(token, request);
    }

    public Call<JsonObject> disableDirectional(String token, int driverId) {
        return remote.disableDirectional(token, driverId);
    }

    public Call<JsonObject> getRecentLocations(String token, int driverId) {
        return remote.getRecentLocations(token, driverId);
    }

    public Call<JsonObject> getSavedLocations(String token, int driverId) {
        return remote.getSavedLocations(token, driverId);
    }

    public Call<JsonObject> saveFavoriteLocation(String token, int driverId, SavedLocation location) {
        return remote.saveFavoriteLocation(token, driverId, location);
    }

    /**
     * index goes to DirectionalApi unchanged, with no range check here.
     */
    public Call<JsonObject> deleteFavoriteLocation(String token, int driverId, int index) {
        return remote.deleteFavoriteLocation(token, driverId, index);
    }
}
