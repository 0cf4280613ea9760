package app.api2;

import app.api3.LocationRouteApi;
import com.google.gson.JsonObject;
import retrofit2.Call;

/**
 * Each call hands its arguments to one shared LocationRouteApi instance, unchanged and in the same
 * order. No validation or token formatting happens here.
 */
public class MapApi {
    private LocationRouteApi remote = new LocationRouteApi();

    /**
     * latitude is a String but longitude is a double, so callers must convert before calling.
     */
    public Call<JsonObject> findRoute(String token, String latitude,
                              double longitude, double distanceKm) {
        return remote.postLocation(token, latitude, longitude, distanceKm);
    }

    public Call<JsonObject> findNearby(String token, String latitude,
                               double longitude, double distanceKm) {
        return remote.postRouteLocation(token, latitude, longitude, distanceKm);
    }

    public Call<JsonObject> getPlace(String token, String latitude) {
        return remote.fetchRoute(token, latitude);
    }

    public Call<JsonObject> getPlaceSuggestions(String token, String latitude) {
        return remote.fetchRouteStatus(token, latitude);
    }

    public Call<JsonObject> saveLocation(String token, String latitude, String longitude,
                                 double lat, double lng) {
        return remote.postRouteEnd(token, latitude, longitude, lat, lng);
    }

    public Call<JsonObject> deleteLocation(String token, String latitude) {
        return remote.fetchLocation(token, latitude);
    }
}
