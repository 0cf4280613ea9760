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
 * Only fetchTripRequestBearer adds "Bearer "; the other methods pass the token as given.
 */
public class TripRequestApi {

    @Inject
    Retrofit retrofit;

    TripApi2 tripRequestService;

    public TripRequestApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        tripRequestService = retrofit.create(TripApi2.class);
    }

    public Call<JsonObject> postTripRequest(int tripId, int driverId, String token, @retrofit2.http.Body HashMap<String, Object> status) {
        return tripRequestService.arriveAtTrip(tripId, driverId, token, status);
    }

    public Call<JsonObject> fetchTripRequest(int driverId, int userId, String token) {
        return tripRequestService.cancelRoadPickup(driverId, userId, token);
    }

    public Call<JsonObject> fetchTripRequestBearer(String token, int driverId, int userId) {
        // The token moves from first parameter to last argument and gets the prefix.
        return tripRequestService.getTripDetails(driverId, userId, "Bearer " + token);
    }

    public Call<JsonObject> postLocationInfo(RpLocationInfo info, int tripId, String token) {
        // The request object goes first, before the trip id and token.
        return tripRequestService.submitRoadPickup(info, tripId, token);
    }

    public Call<Void> postPhone(RpAddPhone phone, int tripId, String token) {
        return tripRequestService.updateTripMobile(phone, tripId, token);
    }

    /**
     * Same argument order as postTripRequest; only the endpoint differs.
     */
    public Call<JsonObject> updateTripRequest(int tripId, int driverId, String token, @retrofit2.http.Body HashMap<String, Object> status) {
        return tripRequestService.startTrip(tripId, driverId, token, status);
    }
}
