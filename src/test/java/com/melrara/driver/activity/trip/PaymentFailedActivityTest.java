/*
 * Follows a declined card for trip 5002 through the payment-failed screen. The payments helper
 * counts every complete_payment request, so the count grows with each attempt. The first attempt
 * comes from the card screen, the second is a retry, and the third raises one payment fail notice
 * and shows the retry-limit text. Any slide after that sends nothing. The cash button then opens a
 * payment screen that settles the trip with method 1.
 */
package com.melrara.driver.activity.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class PaymentFailedActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
    }

    private JsonObject trip() {
        return backend.state().find("trips", "id", "5002");
    }

    /**
     * Counts the backend calls whose path ends in /complete_payment. For example, the card
     * screen's attempt plus one retry gives 2.
     */
    private int payments() {
        int n = 0;
        for (Backend.Request call : backend.calls()) {
            n += call.path.endsWith("/complete_payment") ? 1 : 0;
        }
        return n;
    }

    /** Passenger 717's card is declined: two retries (the core config's limit for cards), then cash. */
    @Test
    public void aDeclinedCardIsRetriedUpToItsLimitThenThePassengerIsToldAndCashTaken() throws Exception {
        Activity card = TripEnd.paymentScreen(backend, 5002, 2);
        OnDuty.slide(card.findViewById(R.id.payment_complete_btn));
        assertTrue(Host.waitUntil(card::isFinishing, 20000));
        PaymentFailedActivity failed = (PaymentFailedActivity) Host.followNext();

        OnDuty.slide(failed.findViewById(R.id.payment_complete_btn));
        // A count of 2 means the original attempt plus the first retry.
        assertTrue(Host.waitUntil(() -> payments() == 2, 20000));
        // the slider slides back before it can be slid again
        Host.waitUntil(() -> false, 2000);
        assertTrue(Host.texts(failed).contains(failed.getString(R.string.switch_to_cash)));
        // No notification is stored after only the first retry.
        assertEquals(0, backend.state().arr("payment_fail_notifications").size());

        OnDuty.slide(failed.findViewById(R.id.payment_complete_btn));
        // The second retry, the third request in all, reaches the limit, and one notification is
        // stored.
        assertTrue(Host.waitUntil(() -> backend.state().arr("payment_fail_notifications").size() == 1, 20000));
        JsonObject notice = backend.state().arr("payment_fail_notifications").get(0).getAsJsonObject();
        assertEquals(717, notice.get("passenger_id").getAsInt());
        assertEquals(2, notice.get("payment_method").getAsInt());
        assertTrue(Host.texts(failed).contains(failed.getString(R.string.retry_limit_exceeded)));

        // past the limit the slider no longer sends anything
        OnDuty.slide(failed.findViewById(R.id.payment_complete_btn));
        Host.waitUntil(() -> false, 1000);
        // The count is still 3 after the wait, so the last slide sent no request.
        assertEquals(3, payments());

        failed.findViewById(R.id.btn_switch_to_cash).performClick();
        // The switch-to-cash button starts a new PaymentActivity, this time for cash.
        PaymentActivity cash = (PaymentActivity) Host.followNext();
        OnDuty.slide(cash.findViewById(R.id.payment_complete_btn));
        assertTrue(Host.waitUntil(cash::isFinishing, 20000));
        assertEquals("PAID", trip().get("status").getAsString());
        assertEquals(1, trip().getAsJsonObject("payment").get("method").getAsInt());
        assertEquals(TripPassengerRatingActivity.class, Host.followNext().getClass());
    }
}
