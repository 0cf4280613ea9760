package app.api3;

import app.api.TripApi2;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.RpAddPhone;
import com.melrara.driver.repository.api.request.RpLocationInfo;
import javax.inject.Inject;
import k7.o_2;
import si.b_2;
import si.c0_2;

import java.util.HashMap;

/**
 * Only fetchTripRequestBearer adds "Bearer "; the other methods pass the token as given.
 */
public class TripRequestApi {

    @Inject
    c0_2 retrofit;

    TripApi2 tripRequestService;

    public TripRequestApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        tripRequestService = retrofit.b(TripApi2.class);
    }

    public b_2<o_2> postTripRequest(int tripId, int driverId, String token, @ui.a_2 HashMap<String, Object> status) {
        return tripRequestService.arriveAtTrip(tripId, driverId, token, status);
    }

    public b_2<o_2> fetchTripRequest(int driverId, int userId, String token) {
        return tripRequestService.cancelRoadPickup(driverId, userId, token);
    }

    public b_2<o_2> fetchTripRequestBearer(String token, int driverId, int userId) {
        // The token moves from first parameter to last argument and gets the prefix.
        return tripRequestService.getTripDetails(driverId, userId, "Bearer " + token);
    }

    public b_2<o_2> postLocationInfo(RpLocationInfo info, int tripId, String token) {
        // The request object goes first, before the trip id and token.
        return tripRequestService.submitRoadPickup(info, tripId, token);
    }

    public b_2<Void> postPhone(RpAddPhone phone, int tripId, String token) {
        return tripRequestService.updateTripMobile(phone, tripId, token);
    }

    /**
     * Same argument order as postTripRequest; only the endpoint differs.
     */
    public b_2<o_2> updateTripRequest(int tripId, int driverId, String token, @ui.a_2 HashMap<String, Object> status) {
        return tripRequestService.startTrip(tripId, driverId, token, status);
    }
}
