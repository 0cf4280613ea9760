/*
 * Checks the cash-collection screen for parcel trip 5003. After the driver arrives, the app starts
 * ParcelDetailsActivity, which shows an estimate first and then the amount the backend returns.
 * The setup repeats the steps of MultihireActivityTest.onTheRoad one by one, with an added check
 * that the launcher leads to MultihireActivity.
 */
package com.melrara.driver.activity.Multihire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.melrara.driver.R;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.trip.OnDuty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSettings;

import stubs.backend.Backend;
import stubs.backend.TripRoutes;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ParcelDetailsActivityTest {

    @Test
    public void atThePickupOfACashParcelTheDriverSeesTheAmountToCollect() throws Exception {
        Backend backend = Host.start();
        // Resets the static trip state and last-tap time that an earlier test may have left,
        // before anything launches.
        MultihireActivityTest.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        Host.gpsFix(OnDuty.LAT, OnDuty.LNG);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Host.signIn();
        TripRoutes.assign(backend, 5003, "1001");
        Host.launch(SplashActivity.class);
        // The splash moves on by starting another activity; followNext launches that recorded
        // intent.
        assertTrue(Host.waitUntil(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null, 20000));
        Activity trip = Host.followNext();
        assertEquals(MultihireActivity.class, trip.getClass());
        assertTrue(Host.waitUntil(() -> Host.texts(trip).contains("Kasun Perera"), 20000));

        trip.findViewById(R.id.i_have_arrived_btn_trip_fuctions).performClick();

        // Started intents before the parcel screen are drained and dropped; the loop stops at the
        // first ParcelDetailsActivity intent.
        Intent[] parcel = new Intent[1];
        assertTrue(Host.waitUntil(() -> {
            Intent next;
            while (parcel[0] == null && (next = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(ParcelDetailsActivity.class.getName())) {
                    parcel[0] = next;
                }
            }
            return parcel[0] != null;
        }, 20000));
        Activity cash = Host.launch(parcel[0]);
        TextView fare = cash.findViewById(R.id.parcel_deli_final_fare);
        // the estimate first, then the server's amount: 150 + 3.48 km at 60
        assertTrue(Host.waitUntil(() -> !"400.00".equals(fare.getText().toString()), 20000));
        // 150 + 3.48 × 60 = 150 + 208.80 = 358.80, shown with two decimals.
        assertEquals("358.80", fare.getText().toString());
        assertNotNull(backend.lastCall("GET /v3/trip/5003/final_trip_cash_amount"));
        // The currency appears in parentheses inside some text on the screen.
        assertTrue(Host.texts(cash).stream().anyMatch(t -> t.contains("(LKR)")));

        cash.findViewById(R.id.parcel_deli_collect_cash_ok_btn).performClick();
        // The OK button finishes the screen at once, so no wait is needed.
        assertTrue(cash.isFinishing());
    }
}
