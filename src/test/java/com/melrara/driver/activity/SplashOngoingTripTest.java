/*
 * Robolectric test of a signed-in start while a trip is assigned to the driver. The driver is
 * signed in with a GPS fix, overlay permission and automatic time, and trip 5001 is placed in the
 * stub for driver 1001. The splash is expected to open MultihireActivity with the trip loaded and
 * then send the driver to navigation. The trip is then cancelled in the stub, and a second start
 * must open the dashboard without fetching the trip again.
 */
package com.melrara.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import com.melrara.driver.activity.Multihire.MultihireActivity;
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
import trip.TripManager;

@RunWith(RobolectricTestRunner.class)
public class SplashOngoingTripTest {

    /**
     * Waits up to 20 s for the splash's hand-off, then follows it. peekNextStartedActivity leaves
     * the intent queued, so followNext can still take it.
     */
    private Activity startFromLauncher(Application app) throws Exception {
        Host.launch(SplashActivity.class);
        assertTrue(Host.waitUntil(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null, 20000));
        return Host.followNext();
    }

    @Test
    public void aSignedInStartWithATripUnderWayOpensItsRunningScreen() throws Exception {
        Backend backend = Host.start();
        Application app = RuntimeEnvironment.getApplication();
        // The fix, the overlay permission and automatic time are all set before sign-in, so the
        // launch sees a fully prepared phone.
        Host.gpsFix(OnDuty.LAT, OnDuty.LNG);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Host.signIn();
        // Puts trip 5001 into the stub's state as assigned to driver 1001.
        TripRoutes.assign(backend, 5001, "1001");

        Activity running = startFromLauncher(app);

        assertEquals(MultihireActivity.class, running.getClass());
        assertNotNull(backend.lastCall("GET /v1/driver/1001/trip/5001"));
        assertTrue(Host.waitUntil(() -> Host.texts(running).contains("Nimal Silva"), 20000));
        // The trip id is kept in TripManager's singleton, which is also how the second start can
        // forget it.
        assertEquals(5001, TripManager.getInstance().getCurrentTripId());
        // the driver is guided to the pickup
        assertTrue(Host.waitUntil(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null, 20000));
        // The guidance intent's data carries the pickup coordinates to six decimals after "q=",
        // followed by the avoid options exactly as written.
        assertEquals("google.navigation:q=6.911100, 79.851200&avoid=h,t",
                Shadows.shadowOf(app).getNextStartedActivity().getDataString());

        // The passenger's trip was cancelled while the app was closed: the next start finds no
        // trip under way, forgets the one it kept and opens the dashboard.
        backend.state().find("trips", "id", "5001").addProperty("status", "CANCELLED");
        // Counting the requests now lets the check below look only at those made by the second
        // start.
        int detailsCalls = backend.calls().size();
        Activity next = startFromLauncher(app);

        assertEquals(DashBoardActivity.class, next.getClass());
        // 0 is what TripManager reports once no trip is kept.
        assertEquals(0, TripManager.getInstance().getCurrentTripId());
        assertTrue(backend.calls().subList(detailsCalls, backend.calls().size()).stream()
                .noneMatch(c -> c.path.equals("/v1/driver/1001/trip/5001")));
    }
}
