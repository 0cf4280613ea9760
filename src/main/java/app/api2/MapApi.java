package app.api2;

import app.api3.LocationRouteApi;
import k7.o_2;
import si.b_2;

/**
 * Each call hands its arguments to one shared LocationRouteApi instance, unchanged and in the same
 * order. No validation or token formatting happens here.
 */
public class MapApi {
    private LocationRouteApi remote = new LocationRouteApi();

    /**
     * latitude is a String but longitude is a double, so callers must convert before calling.
     */
    public b_2<o_2> findRoute(String token, String latitude,
                              double longitude, double distanceKm) {
        return remote.postLocation(token, latitude, longitude, distanceKm);
    }

    public b_2<o_2> findNearby(String token, String latitude,
                               double longitude, double distanceKm) {
        return remote.postRouteLocation(token, latitude, longitude, distanceKm);
    }

    public b_2<o_2> getPlace(String token, String latitude) {
        return remote.fetchRoute(token, latitude);
    }

    public b_2<o_2> getPlaceSuggestions(String token, String latitude) {
        return remote.fetchRouteStatus(token, latitude);
    }

    public b_2<o_2> saveLocation(String token, String latitude, String longitude,
                                 double lat, double lng) {
        return remote.postRouteEnd(token, latitude, longitude, lat, lng);
    }

    public b_2<o_2> deleteLocation(String token, String latitude) {
        return remote.fetchLocation(token, latitude);
    }
}
