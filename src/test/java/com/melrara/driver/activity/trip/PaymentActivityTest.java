/*
 * Covers the payment screen for the seeded trip 5001, reached through TripEnd.paymentScreen with a
 * payment method number: 1 for cash and 2 for card in these tests. A slide must reach the slider's
 * end to send complete_payment. A full slide marks the trip PAID with 261.6 collected and opens
 * the passenger rating screen.
 */
package com.melrara.driver.activity.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
    }

    /**
     * Trip 5001 is read again from backend state on each call, so assertions see the changes made
     * after the slide.
     */
    private JsonObject trip() {
        return backend.state().find("trips", "id", "5001");
    }

    @Test
    public void cashIsCollectedForTheFinalFareAndThePassengerIsRatedNext() throws Exception {
        PaymentActivity screen = (PaymentActivity) TripEnd.paymentScreen(backend, 5001, 1);
        // This is the displayed final fare, the same 261.6 the backend later records as collected.
        assertTrue(Host.texts(screen).contains("261.60"));
        View slider = screen.findViewById(R.id.payment_complete_btn);

        // a slide let go halfway completes nothing
        long t = SystemClock.uptimeMillis();
        // The touch runs at mid-height, and both the move and the release stop at a third of the
        // width, short of the end.
        float y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, slider.getWidth() / 3f, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, slider.getWidth() / 3f, y, 0));
        // A fixed one-second wait, so that a request sent by mistake would appear before the test
        // asserts that none was made.
        Host.waitUntil(() -> false, 1000);
        assertNull(backend.lastCall("POST .*/complete_payment"));

        OnDuty.slide(slider);
        assertTrue(Host.waitUntil(screen::isFinishing, 20000));
        assertEquals("PAID", trip().get("status").getAsString());
        assertEquals(261.6, trip().getAsJsonObject("payment").get("collected").getAsDouble(), 0.001);
        // Paying with method 1 is sent to the backend as payment_module_id 1.
        assertTrue(backend.lastCall("POST /v1/driver/1001/trip/5001/complete_payment").body.contains("\"payment_module_id\":1"));
        assertEquals(TripPassengerRatingActivity.class, Host.followNext().getClass());
    }

    /** Passenger 716's card is active: the card pays the amount due, and the screen ends as for cash. */
    @Test
    public void anActiveCardPaysTheFinalFare() throws Exception {
        PaymentActivity screen = (PaymentActivity) TripEnd.paymentScreen(backend, 5001, 2);
        assertTrue(Host.texts(screen).contains("Credit"));
        OnDuty.slide(screen.findViewById(R.id.payment_complete_btn));
        assertTrue(Host.waitUntil(screen::isFinishing, 20000));
        assertEquals("PAID", trip().get("status").getAsString());
        // A payment method of 2 records that the card paid.
        assertEquals(2, trip().getAsJsonObject("payment").get("method").getAsInt());
        assertEquals(261.6, trip().getAsJsonObject("payment").get("collected").getAsDouble(), 0.001);
        assertEquals(TripPassengerRatingActivity.class, Host.followNext().getClass());
    }
}
