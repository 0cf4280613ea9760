/*
 * Fetches the driver's assigned trip and trip history through a TripHistoryApi service from the
 * injected Retrofit, adding "Bearer " to every token. getAssignedTrip is typed to
 * PresentTripResponse, while the two history calls return a raw JsonObject.
 */
package app.api3;

import app.api.TripHistoryApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.response.PresentTripResponse;
import javax.inject.Inject;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;

public class PresentTripApi {

    @Inject
    Retrofit retrofit;

    TripHistoryApi tripHistoryService;

    public PresentTripApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        tripHistoryService = retrofit.create(TripHistoryApi.class);
    }

    /**
     * Same arguments as getTripHistory, but a different endpoint.
     */
    public Call<JsonObject> getTripHistoryV2(int driverId, String query, String token) {
        // query is forwarded untouched between driverId and the token, so the caller sets its
        // format.
        return tripHistoryService.getTripHistoryV2(driverId, query, "Bearer " + token);
    }

    public Call<PresentTripResponse> getAssignedTrip(String token) {
        // Takes only the token; no driver or trip id is sent.
        return tripHistoryService.getAssignedTrip("Bearer " + token);
    }

    /**
     * Same arguments as getTripHistoryV2, but a different endpoint.
     */
    public Call<JsonObject> getTripHistory(int driverId, String query, String token) {
        return tripHistoryService.getTripHistory(driverId, query, "Bearer " + token);
    }
}
