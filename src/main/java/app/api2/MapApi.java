/*
 * Wraps LocationRouteApi for shuttle route lookup and for creating, reading and deleting shuttle
 * subscriptions. Every argument is forwarded in its original order, and each remote Call is
 * returned without being executed. Route and subscription ids are Strings, and positions are
 * latitude then longitude as doubles.
 */
package app.api2;

import app.api3.LocationRouteApi;
import com.google.gson.JsonObject;
import retrofit2.Call;

public class MapApi {
    /**
     * The field is private, so callers reach the remote only through these methods.
     */
    private LocationRouteApi remote = new LocationRouteApi();

    /**
     * driverId is a String but lat is a double, so callers must convert before calling.
     */
    public Call<JsonObject> getShuttleRoutes(String token, String driverId,
                              double lat, double lng) {
        return remote.getShuttleRoutes(token, driverId, lat, lng);
    }

    public Call<JsonObject> findNearestShuttle(String token, String routeId,
                               double lat, double lng) {
        // This takes a route id rather than a driver id, with the position given as latitude then
        // longitude.
        return remote.findNearestShuttle(token, routeId, lat, lng);
    }

    public Call<JsonObject> getShuttleRoute(String token, String routeId) {
        return remote.getShuttleRoute(token, routeId);
    }

    public Call<JsonObject> getShuttleSubscription(String token, String routeId) {
        return remote.getShuttleSubscription(token, routeId);
    }

    public Call<JsonObject> createShuttleSubscription(String token, String subscriptionId, String routeId,
                                 double lat, double lng) {
        // The order is token, subscriptionId, routeId, then lat and lng. Swapping the two String
        // ids would still compile.
        return remote.createShuttleSubscription(token, subscriptionId, routeId, lat, lng);
    }

    public Call<JsonObject> deleteShuttleSubscription(String token, String routeId) {
        // Deletes by routeId alone, not by subscriptionId.
        return remote.deleteShuttleSubscription(token, routeId);
    }
}
