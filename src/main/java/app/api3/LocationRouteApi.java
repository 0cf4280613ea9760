/*
 * Calls shuttle-route endpoints through a ShuttleApi service created from the injected Retrofit,
 * adding "Bearer " to every token. findNearestShuttle and createShuttleSubscription build the same
 * {route_id, location} body as an ArrayMap. They wrap it in an org.json JSONObject and post its
 * text as a UTF-8 JSON RequestBody. The other calls pass their values as plain arguments.
 */
package app.api3;

import android.util.ArrayMap;

import app.api.ShuttleApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import javax.inject.Inject;
import com.google.gson.JsonObject;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Retrofit;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.Map;

public class LocationRouteApi {

    @Inject
    Retrofit retrofit;

    ShuttleApi shuttleService;

    public LocationRouteApi() {
        // Injection runs first, so retrofit is non-null when create runs.
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        shuttleService = retrofit.create(ShuttleApi.class);
    }

    public Call<JsonObject> getShuttleRoutes(String token, String driverId, double lat, double lng) {
        Map<String, Object> innerMap = new ArrayMap<>();
        innerMap.put("lon", lng);
        innerMap.put("lat", lat);

        JSONObject jsonObject = new JSONObject(innerMap);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString()
        );

        // lat and lng reach the service as separate doubles, in that order.
        return shuttleService.getShuttleRoutes("Bearer " + token, lat, lng);
    }

    /**
     * The body is {route_id, location:{lon, lat}}. For example, routeId "12", lat 6.9 and lng
     * 79.8 give route_id 12, location lat 6.9, lon 79.8.
     */
    public Call<JsonObject> findNearestShuttle(String token, String routeId, double lat, double lng) {
        Map<String, Object> bodyMap = new ArrayMap<>();
        // parseInt makes route_id a JSON number; a null, blank or non-numeric routeId throws
        // NumberFormatException before any request is built.
        bodyMap.put("route_id", Integer.parseInt(routeId));

        Map<String, Object> innerMap = new ArrayMap<>();
        innerMap.put("lon", lng);
        innerMap.put("lat", lat);
        // The JSONObject constructor turns this nested map into a nested object, so the body has
        // "location":{...} and not a string.
        bodyMap.put("location", innerMap);

        JSONObject jsonObject = new JSONObject(bodyMap);
        // The content type states UTF-8 as the encoding of the string.
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString()
        );

        return shuttleService.findNearestShuttle("Bearer " + token, body);
    }

    public Call<JsonObject> getShuttleRoute(String token, String routeId) {
        // routeId stays a String here and is not parsed.
        return shuttleService.getShuttleRoute("Bearer " + token, routeId);
    }

    public Call<JsonObject> getShuttleSubscription(String token, String routeId) {
        return shuttleService.getShuttleSubscription("Bearer " + token);
    }

    /**
     * Same body shape as findNearestShuttle, with route_id taken from routeId.
     */
    public Call<JsonObject> createShuttleSubscription(String token, String subscriptionId, String routeId, double lat, double lng) {
        Map<String, Object> bodyMap = new ArrayMap<>();
        // The same parse rule as in findNearestShuttle applies: routeId must be a decimal integer
        // string.
        bodyMap.put("route_id", Integer.parseInt(routeId));

        Map<String, Object> innerMap = new ArrayMap<>();
        innerMap.put("lon", lng);
        innerMap.put("lat", lat);
        bodyMap.put("location", innerMap);

        JSONObject jsonObject = new JSONObject(bodyMap);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString()
        );

        return shuttleService.createShuttleSubscription("Bearer " + token, body);
    }

    public Call<JsonObject> deleteShuttleSubscription(String token, String routeId) {
        return shuttleService.deleteShuttleSubscription("Bearer " + token);
    }
}
