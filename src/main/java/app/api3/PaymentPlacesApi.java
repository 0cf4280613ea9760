package app.api3;

import android.util.Log;

import com.melrara.driver.config.dagger.ComponentHolder;

import javax.inject.Inject;

import app.api.PaymentLocationApi;
import k7.o_2;
import si.b_2;
import si.c0_2;

public class PaymentPlacesApi {

    @Inject c0_2 retrofit;
    PaymentLocationApi placesService;

    public PaymentPlacesApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        placesService = retrofit.b(PaymentLocationApi.class);
    }

    /**
     * deviceId is passed as given, with no "Bearer " prefix, unlike most other wrappers.
     */
    public b_2<o_2> getPaymentPlaceList(String deviceId) {
        return placesService.getPaymentLocationTypes(deviceId);
    }

    /**
     * This call is authorized by accessToken, not deviceId. Log.wtf logs the coordinates and type
     * at assert level.
     */
    public b_2<o_2> getNearbyPaymentPlaces(double lat, double lon, int payment_type, String accessToken) {
        Log.wtf("PaymentPlacesApi", "PaymentPlacesApi : " + lat + "," + lon + "," + payment_type);
        return placesService.getPaymentLocationsV2(lat, lon, payment_type, accessToken);
    }

    /**
     * type selects which payment location type's list is requested.
     */
    public b_2<o_2> getPaymentPlaceDetails(String deviceId, int type) {
        return placesService.getPaymentLocationsByType(deviceId, type);
    }
}
