package app.api3;

import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.AlipayQrRequest;

import javax.inject.Inject;

import uf.h0_2;
import k7.o_2;
import app.api.QrPaymentApi;
import si.b_2;
import si.c0_2;
import uf.RequestBody;

public class AlipayApi {

    /**
     * Two instances are injected: payService is built from retrofit, and alipayService from
     * retrofitSecondary.
     */
    @Inject c0_2 retrofit;
    QrPaymentApi payService;

    @Inject c0_2 retrofitSecondary;
    QrPaymentApi alipayService;

    public AlipayApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        payService = retrofit.b(QrPaymentApi.class);

        // All calls below go through the service built from the secondary instance
        ComponentHolder.getInstance().getComponent().inject(this);
        alipayService = retrofitSecondary.b(QrPaymentApi.class);
    }

    public b_2<o_2> submitAlipayPayment(String deviceId, RequestBody requestBody) {
        return alipayService.submitAlipayPayment("Bearer " + deviceId, requestBody);
    }

    public b_2<o_2> getAlipayStatus(String deviceId, int tripId, int driverId) {
        return alipayService.getAlipayStatus("Bearer " + deviceId, tripId, driverId);
    }

    /**
     * The whole request object is passed to the service, unlike queryAlipayQr.
     */
    public b_2<h0_2> generateAlipayQr(AlipayQrRequest requestBody, String deviceId) {
        return alipayService.generateAlipayQr("Bearer " + deviceId, requestBody);
    }

    public b_2<h0_2> queryAlipayQr(AlipayQrRequest requestBody, String deviceId) {
        // Only the driver id, trip id and amount are taken from the request and passed as separate
        // values.
        return alipayService.queryAlipayQr("Bearer " + deviceId, requestBody.getDriver_id(), requestBody.getTrip_id(), requestBody.getAmont());
    }

    public b_2<h0_2> getAlipayTransaction(String deviceId, String transactionId) {
        return alipayService.getAlipayTransaction("Bearer " + deviceId, transactionId);
    }
}
