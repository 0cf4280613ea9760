package app.api2;

import com.melrara.driver.repository.api.request.EndTripRequest;

import java.util.ArrayList;

import geo.LocationData;
import com.google.gson.JsonObject;
import retrofit2.Call;

/**
 * Trip calls for TripRepository. Each method hands its arguments to app.api3.TripApi in the same
 * order and returns its call unchanged.
 */
public class TripApi {
    app.api3.TripApi remote = new app.api3.TripApi();

    public Call<JsonObject> endTrip(String token, EndTripRequest request, String driverId, int tripId, String appVersion) {
        return remote.endTrip(token, request, driverId, tripId, appVersion);
    }

    public Call<JsonObject> registerDrop(String token, String driverId, int tripId, LocationData location) {
        return remote.registerDrop(token, driverId, tripId, location);
    }

    public Call<JsonObject> requestPayment(EndTripRequest request, LocationData drop, String token, String driverId, int tripId) {
        return remote.submitPayment(request, drop, token, driverId, tripId);
    }

    /**
     * Final cash amount, v3 path.
     */
    public Call<JsonObject> fetchCashAmount(String token, int tripId) {
        return remote.getFinalTripCashAmountV3(token, tripId);
    }

    /**
     * Running meter of the trip.
     */
    public Call<JsonObject> fetchMeterFare(String token, int tripId) {
        return remote.getTripMeter(token, tripId);
    }

    /**
     * Final cash amount with the fare breakdown, v1 path.
     */
    public Call<JsonObject> fetchTripEndDetails(String token, int tripId) {
        return remote.getFinalTripCashAmount(token, tripId);
    }

    public Call<JsonObject> reachStop(String token, String language, int stopIndex, int tripId, LocationData location) {
        return remote.reachStop(token, language, stopIndex, tripId, location);
    }

    public Call<JsonObject> uploadPod(String token, int orderId, int tripId, ArrayList<String> images, int locationIndex) {
        return remote.uploadPod(token, orderId, tripId, images, locationIndex);
    }
}
