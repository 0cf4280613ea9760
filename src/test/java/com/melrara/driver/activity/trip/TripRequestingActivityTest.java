/*
 * Tests the incoming trip-offer screen as offers arrive over MQTT through the host's broker. Setup
 * starts the stub backend and puts driver 1001 on the dashboard. The offered helper publishes an
 * offer and follows the activity the app starts for it. The tests check that an unreadable payload
 * is logged and ignored, and they check the offer's texts, tone, countdown and route request. They
 * also check three outcomes: accepting goes through splash to the running trip, declining sends a
 * manual rejection, and accepting a trip already given to another driver shows a toast and goes
 * back to splash.
 */
package com.melrara.driver.activity.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.melrara.driver.R;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.Multihire.MultihireActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import playservices.maps.FakeGoogleMaps;
import stubs.backend.Backend;
import stubs.backend.TripRoutes;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class TripRequestingActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        OnDuty.dashboard();
    }

    private TripRequestingActivity offered(int tripId) throws Exception {
        // Waits until the app has started an activity before following it, because the screen only
        // appears once the app has handled the published offer.
        TripRoutes.offerTrip(backend, Host.broker(), tripId, "1001");
        assertTrue(Host.waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000));
        return (TripRequestingActivity) Host.followNext();
    }

    private JsonObject trip(int id) {
        return backend.state().find("trips", "id", String.valueOf(id));
    }

    @Test
    public void anOfferOverMqttShowsWithItsCountdownAndRoute() throws Exception {
        // A payload the driver's key does not open: nothing shows, the app reports it.
        Host.broker().publish("secure/driver/job/1001/notify/trip_assigned",
                "{\"header\":{\"type\":\"trip_assigned\",\"created_at\":0,\"expiry\":0},\"body\":\"0badc0de\"}");
        // Instead of opening a screen, the app reports the bad payload to the log endpoint; the
        // message text is checked next.
        assertTrue(Host.waitUntil(() -> backend.lastCall("POST /v1/log") != null, 20000));
        assertTrue(backend.lastCall("POST /v1/log").body.contains("MQTT Payload Malfunction"));
        // Peeking leaves the started-activity queue intact, so a null here means nothing was
        // started for the bad payload.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        TripRequestingActivity request = offered(5001);
        assertTrue(Host.sounds().contains("trip_request_tone"));
        assertTrue(Host.texts(request).containsAll(java.util.Arrays.asList("LKR", "350.00", "4 mins", "4.8")));
        // The pickup name and its distance are joined by a bullet followed by two spaces, exactly
        // as the screen formats them.
        assertTrue(Host.texts(request).contains("Bambalapitiya Station \u2022  2.1 km away"));

        ProgressBar countdown = request.findViewById(R.id.new_request_activeProgress);
        // The countdown bar's maximum is 15000; after 2500 ms of waiting its progress must be at
        // most 13000, so it counts down while the accept control stays visible.
        assertEquals(15000, countdown.getMax());
        Host.waitUntil(() -> false, 2500);
        assertTrue(countdown.getProgress() <= 13000);
        assertEquals(View.VISIBLE, request.findViewById(R.id.new_request_accept_lay).getVisibility());

        // The route request goes from the driver's seeded position to the pickup at
        // 6.9111,79.8512, under the query keys Origin and Destinations, and two markers are drawn
        // on the map.
        Backend.Request route = backend.lastCall("GET /osrm/directions");
        assertEquals(OnDuty.LAT + "," + OnDuty.LNG, route.query.get("Origin"));
        assertEquals("6.9111,79.8512", route.query.get("Destinations"));
        assertEquals(2, FakeGoogleMaps.last().overlays("Marker").size());
    }

    @Test
    public void acceptingOpensTheRunningTripThroughSplash() throws Exception {
        TripRequestingActivity request = offered(5001);
        // The condition never holds, so this only lets 2100 ms pass on the offer before accept is
        // pressed; the decline test presses without this pause.
        Host.waitUntil(() -> false, 2100);

        request.findViewById(R.id.new_request_accept_lay).performClick();

        assertTrue(Host.waitUntil(() -> request.isFinishing(), 20000));
        assertEquals("ACCEPTED", trip(5001).get("status").getAsString());
        assertEquals(1001, trip(5001).get("driver_id").getAsInt());
        // Accepting first opens SplashActivity, which then starts the running-trip screen, here
        // MultihireActivity.
        assertEquals(SplashActivity.class, Host.followNext().getClass());
        assertTrue(Host.waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000));
        Activity running = Host.followNext();
        assertEquals(MultihireActivity.class, running.getClass());
        assertTrue(Host.texts(running).contains("Nimal Silva"));
    }

    @Test
    public void decliningSendsAManualRejection() throws Exception {
        TripRequestingActivity request = offered(5001);

        request.findViewById(R.id.btn_decline).performClick();

        assertTrue(Host.waitUntil(() -> request.isFinishing(), 20000));
        assertTrue(backend.lastCall("PUT /v1/driver/1001/trip/5001/rejected").body.contains("\"rejection_type\":\"MANUAL\""));
        // A manual rejection leaves the stored trip REQUESTED.
        assertEquals("REQUESTED", trip(5001).get("status").getAsString());
        assertEquals(SplashActivity.class, Host.followNext().getClass());
    }

    @Test
    public void acceptingATripThatIsGoneSaysWhyAndGoesBack() throws Exception {
        TripRequestingActivity request = offered(5001);
        Host.waitUntil(() -> false, 2100);
        // The trip is given to driver 1002 after the offer shows, so the accept that follows finds
        // it gone.
        TripRoutes.assign(backend, 5001, "1002");

        request.findViewById(R.id.new_request_accept_lay).performClick();

        assertTrue(Host.waitUntil(() -> request.isFinishing(), 20000));
        assertEquals("This trip is no longer available", ShadowToast.getTextOfLatestToast());
        // The stored driver stays 1002, so the refused accept changed nothing in the backend.
        assertEquals(1002, trip(5001).get("driver_id").getAsInt());
        assertEquals(SplashActivity.class, Host.followNext().getClass());
    }
}
