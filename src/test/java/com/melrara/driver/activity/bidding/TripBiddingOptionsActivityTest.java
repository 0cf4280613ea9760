/*
 * Robolectric test of bidding on a trip offered through the scanner. After the stub starts, setUp
 * runs OnDuty.dashboard. The test offers trip 5002 over the broker, taps it in the
 * TalleLiaActivity list and picks a bid option twice. Only one bid may reach the stub, and the
 * fare is expected to show 1300.00. The passenger's acceptance then leads through SplashActivity
 * to MultihireActivity with the stored fare updated.
 */
package com.melrara.driver.activity.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrara.driver.R;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.Multihire.MultihireActivity;
import com.melrara.driver.activity.trip.OnDuty;
import com.melrara.driver.tallelia.activity.TalleLiaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.backend.Backend;
import stubs.backend.TripRoutes;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class TripBiddingOptionsActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        OnDuty.dashboard();
    }

    /**
     * Waits up to 20 s for a started activity and follows it; peeking keeps the intent queued for
     * followNext.
     */
    private Activity next() throws Exception {
        assertTrue(Host.waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000));
        return Host.followNext();
    }

    @Test
    public void aScannerTripIsBidOnAndThePassengersAcceptanceOpensIt() throws Exception {
        TripRoutes.offerScannerTrip(backend, Host.broker(), 5002, "1001");
        TalleLiaActivity scanner = (TalleLiaActivity) next();
        assertTrue(Host.texts(scanner).containsAll(java.util.Arrays.asList("Galle Face Green", "Mount Lavinia Hotel")));
        RecyclerView trips = scanner.findViewById(R.id.recyclerView);
        trips.getChildAt(0).performClick();

        TripBiddingOptionsActivity bidding = (TripBiddingOptionsActivity) next();
        // 1200.00 is the offered fare; the three options add 50, 100 and 150 to it.
        assertTrue(Host.texts(bidding).containsAll(java.util.Arrays.asList("1200.00", "+50.0", "+100.0", "+150.0")));
        RecyclerView bids = bidding.findViewById(R.id.horizontalRecyclerView);
        // a second tap right after the first is not sent again
        bids.getChildAt(1).performClick();
        bids.getChildAt(1).performClick();

        assertTrue(Host.waitUntil(() -> Host.texts(bidding).contains("1300.00"), 20000));
        // Exactly one submit for this trip, even after two taps.
        assertEquals(1, backend.calls().stream().filter(c -> c.path.endsWith("/trip/5002/bid/submit")).count());
        // The amount sent is the increment (100.0), not the new fare.
        assertTrue(backend.lastCall("POST .*/bid/submit").body.contains("\"bid_amount\":100.0"));

        TripRoutes.acceptBid(backend, Host.broker(), 5002, "1001");
        // The acceptance first sends the app back through the splash.
        assertEquals(SplashActivity.class, next().getClass());
        JsonObject trip = backend.state().find("trips", "id", "5002");
        // The stub's stored estimate now holds the accepted 1300.
        assertEquals(1300.0, trip.getAsJsonObject("estimate").get("fare").getAsDouble(), 0);
        // The splash then opens the running trip screen.
        Activity running = next();
        assertEquals(MultihireActivity.class, running.getClass());
        assertTrue(Host.texts(running).contains("Amali Fernando"));
    }
}
