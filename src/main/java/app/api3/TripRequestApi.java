/*
 * Moves a trip through arrival, start, road-pickup submission and cancellation, and also updates
 * phone numbers and looks up trip details. Every call goes through a TripApi2 service created from
 * the injected Retrofit. The status maps for arrival and start are built by the caller and
 * forwarded as they are.
 */
package app.api3;

import app.api.TripApi2;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.RpAddPhone;
import com.melrara.driver.repository.api.request.RpLocationInfo;
import javax.inject.Inject;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;

import java.util.HashMap;

/**
 * Only getTripDetails adds "Bearer "; the other methods pass the token as given.
 */
public class TripRequestApi {

    @Inject
    Retrofit retrofit;

    TripApi2 tripService;

    public TripRequestApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        tripService = retrofit.create(TripApi2.class);
    }

    public Call<JsonObject> arriveAtTrip(int tripId, int driverId, String token, @retrofit2.http.Body HashMap<String, Object> status) {
        // tripId comes before driverId; both are ints, so a swap compiles and sends the wrong ids.
        return tripService.arriveAtTrip(tripId, driverId, token, status);
    }

    public Call<JsonObject> cancelRoadPickup(int driverId, int tripId, String token) {
        // Here driverId comes before tripId, the opposite of arriveAtTrip.
        return tripService.cancelRoadPickup(driverId, tripId, token);
    }

    public Call<JsonObject> getTripDetails(String token, int driverId, int tripId) {
        // Parameters are (token, driverId, tripId), but the service receives (driverId, tripId,
        // prefixed token).
        return tripService.getTripDetails(driverId, tripId, "Bearer " + token);
    }

    public Call<JsonObject> submitRoadPickup(RpLocationInfo info, int driverId, String token) {
        // The request object goes first, before the driver id and token.
        return tripService.submitRoadPickup(info, driverId, token);
    }

    public Call<Void> updateTripMobile(RpAddPhone phone, int tripId, String token) {
        // Returns Call<Void>; tripId, not driverId, identifies the target.
        return tripService.updateTripMobile(phone, tripId, token);
    }

    /**
     * Same argument order as arriveAtTrip; only the endpoint differs.
     */
    public Call<JsonObject> startTrip(int tripId, int driverId, String token, @retrofit2.http.Body HashMap<String, Object> status) {
        return tripService.startTrip(tripId, driverId, token, status);
    }
}
