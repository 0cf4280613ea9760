/*
 * Opens the QR payment screen directly, passing it the trip details extra that the cash payment
 * screen for trip 5001 was started with. The test waits for the QR image, then switches to the
 * Alipay QR. There, a confirmation made before payment fails with a toast. The test then marks the
 * QR paid in backend state and confirms from the main QR view, which settles the trip with method
 * 10 and opens the rating screen.
 */
package com.melrara.driver.activity.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.melrara.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;
import stubs.backend.PaymentRoutes;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class QRAllActivityTest {

    /** Nothing in the app opens this screen: it is started from its own intent with an ended cash trip. */
    @Test
    public void thePassengerPaysTheTripsQrOrItsAlipayQr() throws Exception {
        Backend backend = Host.start();
        PaymentActivity payment = (PaymentActivity) TripEnd.paymentScreen(backend, 5001, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRAllActivity.class);
        // Copies the serializable TRIP_REQ_DETAILS extra, so this screen sees the same ended cash
        // trip.
        intent.putExtra("TRIP_REQ_DETAILS", payment.getIntent().getSerializableExtra("TRIP_REQ_DETAILS"));
        QRAllActivity screen = Host.launch(intent);
        ImageView qr = screen.findViewById(R.id.img_qr_code);
        // The QR image is set after a wait, and a null drawable means it has not loaded yet.
        assertTrue(Host.waitUntil(() -> qr.getDrawable() != null, 20000));

        screen.findViewById(R.id.btn_open_alipay).performClick();
        assertTrue(Host.waitUntil(() -> screen.findViewById(R.id.layout_alipay_qr).getVisibility() == View.VISIBLE, 20000));
        // Opening Alipay makes the backend record ALIPAY as the wallet in the trip's qr_payment.
        assertEquals("ALIPAY", backend.state().find("trips", "id", "5001").getAsJsonObject("qr_payment").get("wallet").getAsString());

        // confirmed before the passenger paid
        OnDuty.slide(screen.findViewById(R.id.btn_qr_code_confirm_alipay));
        assertTrue(Host.waitUntil(() -> "Payment Failed".equals(ShadowToast.getTextOfLatestToast()), 20000));

        // Marks the trip's QR as paid in backend state before the second confirmation.
        PaymentRoutes.passengerPaysQr(backend, 5001);
        // Goes back to the main QR layout, whose confirm slider is used for the paid confirmation.
        screen.findViewById(R.id.qr_alipay_goback).performClick();
        OnDuty.slide(screen.findViewById(R.id.btn_qr_code_confirm));
        assertTrue(Host.waitUntil(screen::isFinishing, 20000));
        JsonObject trip = backend.state().find("trips", "id", "5001");
        assertEquals("PAID", trip.get("status").getAsString());
        assertEquals(10, trip.getAsJsonObject("payment").get("method").getAsInt());
        assertEquals(TripPassengerRatingActivity.class, Host.followNext().getClass());
    }
}
