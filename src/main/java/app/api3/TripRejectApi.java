/*
 * Accepts, bids on, rejects and shows details for trips through a TripApi2 service created from
 * the injected Retrofit. Tokens pass unchanged.
 */
package app.api3;

import app.api.TripApi2;
import app.util.AuthCallback;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.TripRejectReason;
import javax.inject.Inject;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;

public class TripRejectApi {

    @Inject
    Retrofit retrofit;

    TripApi2 tripService;

    public TripRejectApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        tripService = retrofit.create(TripApi2.class);
    }

    public Call<JsonObject> acceptTrip(int tripId, int driverId, String token) {
        return tripService.acceptTrip(tripId, driverId, token);
    }

    public Call<JsonObject> submitBid(int tripId, int driverId, String token, AuthCallback callback) {
        // The AuthCallback is forwarded to the service along with the ids and the token.
        return tripService.submitBid(tripId, driverId, token, callback);
    }

    public Call<JsonObject> getTripDetailScreen(String token, long tripId, int driverId) {
        // The token goes first here, and the trip id is a long.
        return tripService.getTripDetailScreen(token, tripId, driverId);
    }

    public Call<JsonObject> rejectTrip(int driverId, int tripId, TripRejectReason reason, String token) {
        // Parameters arrive as driverId then tripId but are passed as tripId then driverId; both
        // are ints, so swapped arguments compile and send the wrong ids.
        return tripService.rejectTrip(tripId, driverId, reason, token);
    }
}
