/*
 * Wraps the trip service. The constructor injects retrofit and builds tripService, and every
 * method adds "Bearer " to the token and returns an unexecuted Call. Several methods build JSON
 * bodies by hand from a LocationData, an EndTripRequest or a list of images, and send them as
 * UTF-8 JSON RequestBody objects. Trip ids become strings for endTrip and registerDrop, and the
 * drop and stop bodies use different coordinate keys.
 */
package app.api3;

import android.util.ArrayMap;
import android.util.Log;

import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.EndTripRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import geo.LocationData;
import com.google.gson.JsonObject;
import org.json.JSONArray;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Retrofit;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class TripApi {

    @Inject Retrofit retrofit;
    app.api.TripApi tripService;

    public TripApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        // Injection must run first, since retrofit is null until then.
        tripService = retrofit.create(app.api.TripApi.class);
    }

    /**
     * tripId is converted to a string. token gets the "Bearer " prefix, while driverId is passed as
     * given.
     */
    public Call<JsonObject> endTrip(String token, EndTripRequest endTripRequest, String driverId, int tripId,String appVersion) {
        return tripService.endTripDetails(driverId, tripId+"", endTripRequest, "Bearer " + token,appVersion);
    }

    public Call<JsonObject> registerDrop(String token,String driverId, int tripId, LocationData location) {
        // The body nests one location map: {location={lat, lon, accuracy, speed, bearing,
        // timestamp}}.
        Map<String, Object> map = new ArrayMap<>();
        Map<String, Object> location1 = new ArrayMap<>();
        location1.put("lat", location.latitude);
        location1.put("lon", location.longitude);
        location1.put("accuracy", location.accuracy);
        location1.put("speed", location.speed);
        location1.put("bearing", location.bearing);
        // The timestamp is the device clock in whole seconds, truncated, so 1,700,000,000,999 ms
        // becomes 1,700,000,000.
        location1.put("timestamp",TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
        map.put("location", location1);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(map).toString());

        // Only the trip id as a string, the prefixed token and the body reach the service.
        return tripService.registerDrop(tripId + "", "Bearer " + token, body);
    }

    public Call<JsonObject> submitPayment(EndTripRequest tripRequest, LocationData destination, String token,String driverId, int tripId) {

        // Copies five fare fields from the request, renaming getWaiting_cost to "waiting_fare",
        // then adds enabled=true and the destination's drop_lat and drop_lon.
        HashMap<String, Object> endTripRequest = new HashMap<>();
        endTripRequest.put("total_fare", tripRequest.getTotal_fare());
        endTripRequest.put("distance_travelled", tripRequest.getDistance_travelled());
        endTripRequest.put("waiting_time", tripRequest.getWaiting_time());
        endTripRequest.put("waiting_fare", tripRequest.getWaiting_cost());
        endTripRequest.put("night_fare", tripRequest.getNight_fare());
        endTripRequest.put("enabled", true);
        endTripRequest.put("drop_lat", destination.latitude);
        endTripRequest.put("drop_lon", destination.longitude);
        Log.i("NEW_GO_PAYMENT", ""+endTripRequest.toString());
        // Unlike in endTrip, tripId stays an int here and the prefixed token goes first.
        return tripService.endTrip("Bearer " + token, endTripRequest, driverId, tripId);
    }

    public Call<JsonObject> getFinalTripCashAmount(String token, int tripId) {
        return tripService.getFinalTripCashAmount("Bearer " + token, tripId);
    }

    public Call<JsonObject> getTripMeter(String token, int tripId) {
        return tripService.getTripMeter("Bearer " + token, tripId);
    }

    public Call<JsonObject> getFinalTripCashAmountV3(String token, int tripId) {
        // Takes the same arguments as getFinalTripCashAmount and differs only in the service
        // method.
        return tripService.getFinalTripCashAmountV3("Bearer " + token, tripId);
    }

    /**
     * stop_index is sent one-based, so index 0 goes out as 1. This body uses
     * "latitude"/"longitude" keys, unlike "lat"/"lon" in registerDrop.
     */
    public Call<JsonObject> reachStop(String token, String language,int stop_index, int tripId, LocationData location) {
        Map<String, Object> map = new ArrayMap<>();
        Map<String, Object> location1 = new ArrayMap<>();
        location1.put("latitude", location.latitude);
        location1.put("longitude", location.longitude);
        map.put("location", location1);
        map.put("trip_id", tripId);
        map.put("stop_index", stop_index+1);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(map).toString());
        // language is forwarded as given between the token and the body, and tripId travels only
        // inside the body.
        return tripService.updateDropLocationStatus("Bearer " + token, language,body);
    }

    public Call<JsonObject> uploadPod(String token, int orderId, int tripId, ArrayList<String> image,int locationIndex) {
        JSONObject body = new JSONObject();
        try {
            body.put("trip_id", tripId);
            body.put("order_id", orderId);
            JSONArray images=new JSONArray();
            // Each image becomes its own entry that shares locationIndex. Two images with index 2
            // give pod [{location_index=2, image=a}, {location_index=2, image=b}], and an empty
            // list gives an empty pod array.
            for (int i=0;i< image.size();i++){
                JSONObject json=new JSONObject();
                json.put("location_index",locationIndex);
                json.put("image", image.get(i));
               images.put(json);
            }
            body.put("pod", images);
            // The image count and the whole body text are logged under separate tags.
            Log.i("POD size", image.size() + "");
            Log.i("POD Upload Body", body.toString() + "");
        } catch (Exception e) {
        }

        RequestBody b = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());

        return tripService.uploadPod("Bearer " + token, b);
    }

}
