/*
 * Wraps the TripApi2 Retrofit service for completing a trip's payment and reporting a failed one,
 * building each request body as a string-keyed map. Both methods log the map before sending and
 * prefix the token with "Bearer ".
 */
package app.api3;

import android.util.Log;

import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.CompletePaymentRequest;

import java.util.HashMap;

import app.api.TripApi2;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.google.gson.JsonObject;

public class PaymentApi {

    Retrofit component;
    TripApi2 service;

    public PaymentApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        service = component.create(TripApi2.class);
    }

    public Call<JsonObject> completePayment(CompletePaymentRequest request, String token, String userAgent) {
        // Copies the fare fields from the request into snake_case keys; duration is always sent as
        // 0, and the trip id travels as a separate argument, not inside the map.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("total_fare", request.getFare());
        hashMap.put("distance", request.getDistance());
        hashMap.put("duration", 0);
        hashMap.put("waiting_time", request.getWaitingTime());
        hashMap.put("payment_module_id", request.getMethodId());
        hashMap.put("passenger_discount", request.getPassengerDiscount());
        hashMap.put("filter_charges", request.getFilterCharges());
        hashMap.put("surge_amount", request.getSurgeAmount());
        hashMap.put("waiting_fare", request.getWaitingCost());
        hashMap.put("night_fare", request.getNightFare());


        // HashMap.toString lists entries in no fixed order.
        Log.i("NEW_GO_PAYMENT", hashMap.toString()+"");

        return service.completePayment("Bearer " + token,
                hashMap,
                userAgent,
                request.getTripId());
    }

    public Call<JsonObject> notifyPaymentFail(int tripId, int paymentMethod, String accessToken, String customerId) {
        Log.i("PaymentApi", "tripID: " + tripId + " paymentMethod: " + paymentMethod+"");
        // The body holds only trip_id and payment_method, while customerId is passed alongside it,
        // outside the map.
        HashMap<String, Object> hashMap1 = new HashMap<>();
        hashMap1.put("trip_id", tripId);
        hashMap1.put("payment_method", paymentMethod);

        Log.i("PaymentApi", hashMap1.toString() + "");
        return service.notifyPaymentFail("Bearer " + accessToken,
                hashMap1,
                customerId
        );
    }

}
