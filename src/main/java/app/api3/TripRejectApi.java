package app.api3;

import app.api.TripApi2;
import app.util.AuthCallback;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.TripRejectReason;
import javax.inject.Inject;
import k7.o_2;
import si.b_2;
import si.c0_2;

/**
 * Tokens are passed unchanged; callers supply any prefix.
 */
public class TripRejectApi {

    @Inject
    c0_2 retrofit;

    TripApi2 tripRejectService;

    public TripRejectApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        tripRejectService = retrofit.b(TripApi2.class);
    }

    public b_2<o_2> fetchTripReject(int tripId, int durationId, String token) {
        return tripRejectService.acceptTrip(tripId, durationId, token);
    }

    public b_2<o_2> postTripReject(int tripId, int durationId, String token, AuthCallback callback) {
        // The callback is handed through with the request.
        return tripRejectService.submitBid(tripId, durationId, token, callback);
    }

    public b_2<o_2> updateTripReject(String tripId, long durationId, int driverId) {
        // Takes no token; the trip id is a String and durationId a long here.
        return tripRejectService.getTripDetailScreen(tripId, durationId, driverId);
    }

    public b_2<o_2> submitTripReject(int driverId, int tripId, TripRejectReason reason, String token) {
        // The call takes tripId before driverId, the reverse of this method's parameters.
        return tripRejectService.rejectTrip(tripId, driverId, reason, token);
    }
}
