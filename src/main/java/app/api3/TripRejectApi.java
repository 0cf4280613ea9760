package app.api3;

import app.api.TripApi2;
import app.util.AuthCallback;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.TripRejectReason;
import javax.inject.Inject;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Tokens are passed unchanged; callers supply any prefix.
 */
public class TripRejectApi {

    @Inject
    Retrofit retrofit;

    TripApi2 tripRejectService;

    public TripRejectApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        tripRejectService = retrofit.create(TripApi2.class);
    }

    public Call<JsonObject> fetchTripReject(int tripId, int durationId, String token) {
        return tripRejectService.acceptTrip(tripId, durationId, token);
    }

    public Call<JsonObject> postTripReject(int tripId, int durationId, String token, AuthCallback callback) {
        // The callback is handed through with the request.
        return tripRejectService.submitBid(tripId, durationId, token, callback);
    }

    public Call<JsonObject> updateTripReject(String tripId, long durationId, int driverId) {
        // Takes no token; the trip id is a String and durationId a long here.
        return tripRejectService.getTripDetailScreen(tripId, durationId, driverId);
    }

    public Call<JsonObject> submitTripReject(int driverId, int tripId, TripRejectReason reason, String token) {
        // The call takes tripId before driverId, the reverse of this method's parameters.
        return tripRejectService.rejectTrip(tripId, driverId, reason, token);
    }
}
