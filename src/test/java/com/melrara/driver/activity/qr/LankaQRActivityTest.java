/*
 * Drives the QR payment screen for trip 5001 against the backend from the stubs package, using one
 * Robolectric test. The test waits for the QR image and the amount, then confirms before the
 * passenger has paid. The screen should poll payment status three times and finish into the
 * failed-payment screen. The test then marks the trip paid in the backend and confirms again from
 * that screen. It expects the trip stored as PAID with method 10 and the rating screen next. The
 * polls helper counts recorded stats calls, which shows how often the screen checked.
 */
package com.melrara.driver.activity.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.melrara.driver.R;
import com.melrara.driver.activity.trip.OnDuty;
import com.melrara.driver.activity.trip.PaymentFailedActivity;
import com.melrara.driver.activity.trip.TripEnd;
import com.melrara.driver.activity.trip.TripPassengerRatingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;
import stubs.backend.PaymentRoutes;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class LankaQRActivityTest {

    /**
     * Counts every recorded call since Host.start whose path ends in "/qr/stats", so the count is
     * cumulative for the whole test, not per confirmation.
     */
    private static int polls(Backend backend) {
        int n = 0;
        for (Backend.Request call : backend.calls()) {
            n += call.path.endsWith("/qr/stats") ? 1 : 0;
        }
        return n;
    }

    /** Trip 5001 is paid by QR (method 10 in the core config); the driver confirms too early, then after the passenger paid. */
    @Test
    public void theQrIsShownAndItsPaymentPolledUntilThePassengerHasPaid() throws Exception {
        Backend backend = Host.start();
        LankaQRActivity qr = (LankaQRActivity) TripEnd.paymentScreen(backend, 5001, 10);
        ImageView image = qr.findViewById(R.id.img_qr_code_payment);
        assertTrue(Host.waitUntil(() -> image.getDrawable() != null, 20000));
        // Comparing the intrinsic width with the size the payment route serves ties the drawable
        // to the image the backend returned.
        assertEquals(PaymentRoutes.QR_SIZE, image.getDrawable().getIntrinsicWidth());
        assertTrue(Host.texts(qr).contains("261.60"));

        // confirmed before the passenger paid: three status checks, then the failed screen
        OnDuty.slide(qr.findViewById(R.id.payment_complete_btn_cash));
        assertTrue(Host.waitUntil(qr::isFinishing, 20000));
        // The count is read only after the activity is finishing, so any extra poll before or
        // during confirmation changes it from three and fails here.
        assertEquals(3, polls(backend));
        PaymentFailedActivity failed = (PaymentFailedActivity) Host.followNext();

        PaymentRoutes.passengerPaysQr(backend, 5001);
        // The condition can never be true, so this always runs the host for the full 2000 ms
        // before the second confirmation; its false result is not checked.
        Host.waitUntil(() -> false, 2000);
        OnDuty.slide(failed.findViewById(R.id.payment_complete_btn));
        assertTrue(Host.waitUntil(failed::isFinishing, 20000));
        JsonObject trip = backend.state().find("trips", "id", "5001");
        assertEquals("PAID", trip.get("status").getAsString());
        assertEquals(10, trip.getAsJsonObject("payment").get("method").getAsInt());
        assertEquals(TripPassengerRatingActivity.class, Host.followNext().getClass());
    }
}
