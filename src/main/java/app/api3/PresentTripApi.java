package app.api3;

import app.api.TripHistoryApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.response.PresentTripResponse;
import javax.inject.Inject;
import k7.o_2;
import si.b_2;
import si.c0_2;

/**
 * Each call adds "Bearer " to the token, so callers pass it bare.
 */
public class PresentTripApi {

    @Inject
    c0_2 retrofit;

    TripHistoryApi presentTripService;

    public PresentTripApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        presentTripService = retrofit.b(TripHistoryApi.class);
    }

    /**
     * Same arguments as updatePresentTrip, but a different endpoint.
     */
    public b_2<o_2> postPresentTrip(int tripId, String startDate, String token) {
        return presentTripService.getTripHistoryV2(tripId, startDate, "Bearer " + token);
    }

    public b_2<PresentTripResponse> fetchPresentTrip(String token) {
        return presentTripService.getAssignedTrip("Bearer " + token);
    }

    /**
     * Same arguments as postPresentTrip, but a different endpoint.
     */
    public b_2<o_2> updatePresentTrip(int tripId, String startDate, String token) {
        return presentTripService.getTripHistory(tripId, startDate, "Bearer " + token);
    }
}
