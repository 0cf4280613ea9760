/*
 * Reaches the passenger rating screen through TripEnd.paymentScreen, using trip 5001 and payment
 * method 1, then completes the payment. A slide with no level chosen is refused with a toast, and
 * no rating is stored. After that, the test chooses a level, taps the first tag and slides again.
 * This stores one rating holding the trip id, level 5 and the tag text, after which the screen
 * finishes and the splash screen is started.
 */
package com.melrara.driver.activity.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.melrara.driver.R;
import com.melrara.driver.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class TripPassengerRatingActivityTest {

    @Test
    public void thePassengerIsRatedWithALevelAndItsTags() throws Exception {
        Backend backend = Host.start();
        PaymentActivity payment = (PaymentActivity) TripEnd.paymentScreen(backend, 5001, 1);
        OnDuty.slide(payment.findViewById(R.id.payment_complete_btn));
        assertTrue(Host.waitUntil(payment::isFinishing, 20000));
        TripPassengerRatingActivity rating = (TripPassengerRatingActivity) Host.followNext();
        assertTrue(Host.waitUntil(() -> Host.texts(rating).containsAll(java.util.Arrays.asList("Excellent", "Very bad")), 20000));

        // slid without choosing a level: refused, the screen stays
        Host.waitUntil(() -> false, 1000);
        OnDuty.slide(rating.findViewById(R.id.send_passenger_rating_btn));
        assertTrue(Host.waitUntil(() -> "Choose a rating for the passenger".equals(ShadowToast.getTextOfLatestToast()), 20000));
        // The empty ratings array shows that the refused slide stored nothing.
        assertEquals(0, backend.state().arr("ratings").size());

        rating.findViewById(R.id.rd_btn_very_good).performClick();
        ViewGroup tags = rating.findViewById(R.id.overflowlayout_trip_feedback);
        // The tag's label ends in a space, but the stored tag checked below has none.
        assertTrue(Host.texts(tags).contains("Polite "));
        tags.getChildAt(0).findViewById(R.id.tv_text).performClick();
        Host.waitUntil(() -> false, 2000);
        OnDuty.slide(rating.findViewById(R.id.send_passenger_rating_btn));
        assertTrue(Host.waitUntil(() -> backend.state().arr("ratings").size() == 1, 20000));
        JsonObject given = backend.state().arr("ratings").get(0).getAsJsonObject();
        assertEquals(5001, given.get("trip_id").getAsInt());
        // Choosing rd_btn_very_good is stored as level 5.
        assertEquals(5, given.get("passenger_rating").getAsInt());
        assertEquals("Polite", given.getAsJsonArray("passenger_tags").get(0).getAsString());
        assertTrue(Host.waitUntil(rating::isFinishing, 20000));
        assertEquals(SplashActivity.class.getName(), org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
