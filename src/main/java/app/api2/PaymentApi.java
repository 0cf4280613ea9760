package app.api2;

import com.melrara.driver.repository.api.request.CompletePaymentRequest;

import com.google.gson.JsonObject;
import retrofit2.Call;

/**
 * Trip payment calls for PaymentDomain, forwarded to app.api3.PaymentApi.
 */
public class PaymentApi {
    app.api3.PaymentApi remote = new app.api3.PaymentApi();

    public Call<JsonObject> completePayment(CompletePaymentRequest request, String token, String appVersion) {
        return remote.completePayment(request, token, appVersion);
    }

    /**
     * Asks the server to notify the passenger that the payment for tripId failed.
     */
    public Call<JsonObject> pushRetryNotification(int tripId, int paymentMethod, String token, String appVersion) {
        return remote.notifyPaymentFail(tripId, paymentMethod, token, appVersion);
    }
}
