package app.api3;

import app.api.TripHistoryApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.response.PresentTripResponse;
import javax.inject.Inject;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Each call adds "Bearer " to the token, so callers pass it bare.
 */
public class PresentTripApi {

    @Inject
    Retrofit retrofit;

    TripHistoryApi presentTripService;

    public PresentTripApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        presentTripService = retrofit.create(TripHistoryApi.class);
    }

    /**
     * Same arguments as updatePresentTrip, but a different endpoint.
     */
    public Call<JsonObject> postPresentTrip(int tripId, String startDate, String token) {
        return presentTripService.getTripHistoryV2(tripId, startDate, "Bearer " + token);
    }

    public Call<PresentTripResponse> fetchPresentTrip(String token) {
        return presentTripService.getAssignedTrip("Bearer " + token);
    }

    /**
     * Same arguments as postPresentTrip, but a different endpoint.
     */
    public Call<JsonObject> updatePresentTrip(int tripId, String startDate, String token) {
        return presentTripService.getTripHistory(tripId, startDate, "Bearer " + token);
    }
}
