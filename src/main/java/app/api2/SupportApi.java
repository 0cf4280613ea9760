package app.api2;

import app.api3.DriverSupportApi;
import app.api3.PaymentPlacesApi;
import session.SessionManager;
import com.melrara.driver.repository.api.request.driverSupport.DriverSupportReqGo;
import com.google.gson.JsonObject;
import retrofit2.Call;

public class SupportApi {
    private DriverSupportApi remote = new DriverSupportApi();
    private SessionManager helper = new SessionManager();
    private PaymentPlacesApi places = new PaymentPlacesApi();

    public Call<JsonObject> getSupportReasons(String token, String serviceGroupCode) {
        return remote.getSupportReasons(token, serviceGroupCode);
    }

    /**
     * Unlike the read, creation sends only the token and request body, and returns no body.
     */
    public Call<Void> createSupportTicket(String token, DriverSupportReqGo requestGo) {
        return remote.submitSupportRequest(token, requestGo);
    }

    /**
     * Payment place calls for SupportDomain, forwarded to PaymentPlacesApi in the same order.
     */
    public Call<JsonObject> getPaymentPlaceList(String token) {
        return places.getPaymentPlaceList(token);
    }

    public Call<JsonObject> getNearbyPaymentPlaces(double lat, double lon, int paymentType, String token) {
        return places.getNearbyPaymentPlaces(lat, lon, paymentType, token);
    }

    public Call<JsonObject> getPaymentPlaceDetails(String token, int typeId) {
        return places.getPaymentPlaceDetails(token, typeId);
    }
}
