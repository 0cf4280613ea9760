package com.melrara.driver.repository.model;

import com.melrara.driver.repository.api.request.RpAddPhone;
import com.melrara.driver.repository.api.request.RpLocationInfo;

import java.util.HashMap;

import app.api3.TripRequestApi;
import com.google.gson.JsonObject;
import retrofit2.Call;

/**
 * Trip state calls of the trip service: details, arrived, started, road pickup start, cancel and
 * phone. Each method hands its arguments to TripRequestApi and returns its call unchanged; the
 * caller enqueues it.
 */
public class TripDetailsRepository {

    private final TripRequestApi remote = new TripRequestApi();

    /**
     * The token goes out with the "Bearer " prefix added here.
     */
    public Call<JsonObject> getTripDetails(String token, int driverId, int tripId) {
        return remote.getTripDetails(token, driverId, tripId);
    }

    public Call<JsonObject> arrivedTrip(int tripId, int driverId, String auth, HashMap<String, Object> body) {
        return remote.arriveAtTrip(tripId, driverId, auth, body);
    }

    public Call<JsonObject> startTrip(int tripId, int driverId, String auth, HashMap<String, Object> body) {
        return remote.startTrip(tripId, driverId, auth, body);
    }

    public Call<JsonObject> roadPickupStarted(RpLocationInfo locationInfo, int driverId, String auth) {
        return remote.submitRoadPickup(locationInfo, driverId, auth);
    }

    public Call<JsonObject> cancelRoadPickup(int driverId, int tripId, String auth) {
        return remote.cancelRoadPickup(driverId, tripId, auth);
    }

    public Call<Void> rpAddPhone(RpAddPhone rpAddPhone, int tripId, String auth) {
        return remote.updateTripMobile(rpAddPhone, tripId, auth);
    }
}
