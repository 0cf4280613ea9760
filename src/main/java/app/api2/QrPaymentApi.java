/*
 * Maps each QR payment operation onto one AlipayApi instance under a different method name and
 * returns the Retrofit Call unrun. The three QR loaders return a raw ResponseBody; the other two
 * calls return a parsed JsonObject.
 */
package app.api2;

import com.melrara.driver.repository.api.request.AlipayQrRequest;

import app.api3.AlipayApi;
import com.google.gson.JsonObject;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * QR payment calls for QrService, forwarded to AlipayApi, which adds the "Bearer " prefix.
 */
public class QrPaymentApi {
    AlipayApi remote = new AlipayApi();

    public Call<JsonObject> createPayment(String token, RequestBody body) {
        // body is an already built okhttp RequestBody, so its content type and encoding are set by
        // the caller.
        return remote.getAlipayStatus(token, body);
    }

    public Call<JsonObject> checkPaymentStatus(String token, int tripId, int serviceId) {
        return remote.getQrStats(token, tripId, serviceId);
    }

    /**
     * The reply body is the QR image.
     */
    public Call<ResponseBody> loadAlipayQr(AlipayQrRequest request, String token) {
        return remote.createAlipayQr(request, token);
    }

    public Call<ResponseBody> loadAlipayQrUnflagged(AlipayQrRequest request, String token) {
        return remote.generateTripQr(request, token);
    }

    public Call<ResponseBody> loadQrImageByCode(String token, String code) {
        return remote.generateDriverQr(token, code);
    }
}
