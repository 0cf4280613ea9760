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

    public Call<JsonObject> getSupportTickets(String userId, String token) {
        return remote.fetchSupportInfo(userId, token);
    }

    /**
     * Unlike the read, creation sends no token, only the driver id and request body, and returns
     * no body.
     */
    public Call<Void> createSupportTicket(String driverId, DriverSupportReqGo requestGo) {
        return remote.postSupportRequest(driverId, requestGo);
    }

    /**
     * Payment place calls for SupportDomain, forwarded to PaymentPlacesApi in the same order.
     */
    public Call<JsonObject> getSupportInfo(String lang) {
        return places.getPaymentPlaceList(lang);
    }

    public Call<JsonObject> getPaymentPlaces(double lat, double lon, int rad, String token) {
        return places.getNearbyPaymentPlaces(lat, lon, rad, token);
    }

    public Call<JsonObject> getSupportItem(String lang, int supportId) {
        return places.getPaymentPlaceDetails(lang, supportId);
    }
}
