/*
 * Wraps a Retrofit-built QR payment service so callers pass a raw token and get back an unexecuted
 * Call. The constructor injects both Retrofit fields from the shared component, then builds one
 * service from each. Every public method goes through alipayService and adds a "Bearer " prefix to
 * the token. Callers run or enqueue the returned Call themselves.
 */
package app.api3;

import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.AlipayQrRequest;

import javax.inject.Inject;

import okhttp3.ResponseBody;
import com.google.gson.JsonObject;
import app.api.QrPaymentApi;
import retrofit2.Call;
import retrofit2.Retrofit;
import okhttp3.RequestBody;

public class AlipayApi {

    @Inject Retrofit retrofit;
    QrPaymentApi payService;

    @Inject Retrofit retrofitSecondary;
    QrPaymentApi alipayService;

    public AlipayApi() {
        // retrofit is null until this injection runs, so swapping the order would make create on
        // the next line throw NullPointerException.
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        payService = retrofit.create(QrPaymentApi.class);

        // All calls below go through the service built from the secondary instance
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        alipayService = retrofitSecondary.create(QrPaymentApi.class);
    }

    public Call<JsonObject> getAlipayStatus(String token, RequestBody requestBody) {
        return alipayService.getAlipayStatus("Bearer " + token, requestBody);
    }

    public Call<JsonObject> getQrStats(String token, int tripId, int driverId) {
        return alipayService.getQrStats("Bearer " + token, tripId, driverId);
    }

    /**
     * The whole request object is passed to the service, unlike generateTripQr.
     */
    public Call<ResponseBody> createAlipayQr(AlipayQrRequest requestBody, String token) {
        return alipayService.createAlipayQr("Bearer " + token, requestBody);
    }

    public Call<ResponseBody> generateTripQr(AlipayQrRequest requestBody, String token) {
        // The request is unpacked into three separate arguments: the driver id, the trip id, then
        // the getAmont value.
        return alipayService.generateTripQr("Bearer " + token, requestBody.getDriver_id(), requestBody.getTrip_id(), requestBody.getAmont());
    }

    public Call<ResponseBody> generateDriverQr(String token, String driverId) {
        return alipayService.generateDriverQr("Bearer " + token, driverId);
    }
}
