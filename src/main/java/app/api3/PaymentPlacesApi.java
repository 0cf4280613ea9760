package app.api3;

import android.util.Log;

import com.melrara.driver.config.dagger.ComponentHolder;

import javax.inject.Inject;

import app.api.PaymentLocationApi;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;

public class PaymentPlacesApi {

    @Inject Retrofit retrofit;
    PaymentLocationApi placesService;

    public PaymentPlacesApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        placesService = retrofit.create(PaymentLocationApi.class);
    }

    /**
     * token is passed as given, with no "Bearer " prefix, unlike most other wrappers.
     */
    public Call<JsonObject> getPaymentPlaceList(String token) {
        return placesService.getPaymentLocationTypes(token);
    }

    /**
     * This call is authorized by accessToken, passed last. Log.wtf logs the coordinates and type
     * at assert level.
     */
    public Call<JsonObject> getNearbyPaymentPlaces(double lat, double lon, int payment_type, String accessToken) {
        Log.wtf("PaymentPlacesApi", "PaymentPlacesApi : " + lat + "," + lon + "," + payment_type);
        return placesService.getPaymentLocationsV2(lat, lon, payment_type, accessToken);
    }

    /**
     * type selects which payment location type's list is requested.
     */
    public Call<JsonObject> getPaymentPlaceDetails(String token, int type) {
        return placesService.getPaymentLocationsByType(token, type);
    }
}
