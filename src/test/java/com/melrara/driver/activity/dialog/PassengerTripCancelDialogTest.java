/*
 * Checks what the accept and arrive screen does when a passenger cancels. The first test assigns
 * two trips to driver 1001 and shows only trip 5001. A cancellation of 5002 must start nothing,
 * while one of 5001 finishes the screen and opens PassengerTripCancelDialog, whose button leads to
 * SplashActivity. The second test stops the screen first and still expects it to finish.
 */
package com.melrara.driver.activity.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.melrara.driver.R;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.trip.OnDuty;
import com.melrara.driver.activity.trip.TripAcceptArriveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.Backend;
import stubs.backend.TripRoutes;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class PassengerTripCancelDialogTest {

    @Test
    public void theDriverIsToldThePassengerCancelled() throws Exception {
        Backend backend = Host.start();
        OnDuty.dashboard();
        Application app = RuntimeEnvironment.getApplication();
        TripRoutes.assign(backend, 5001, "1001");
        TripRoutes.assign(backend, 5002, "1001");
        Intent intent = new Intent(app, TripAcceptArriveActivity.class);
        // The screen is bound to trip 5001 through this extra, which is what separates the two
        // cancellations below.
        intent.putExtra("TRIP_REQ_DETAILS", OnDuty.tripDetails(5001));
        TripAcceptArriveActivity trip = Host.launch(intent);

        // another trip's cancellation is not this screen's
        TripRoutes.cancelByPassenger(backend, Host.broker(), 5002);
        // A fixed 1500 ms pause; the condition is never true. peekNextStartedActivity then looks
        // without dequeuing, and null means nothing was started.
        Host.waitUntil(() -> false, 1500);
        assertNull(Shadows.shadowOf(app).peekNextStartedActivity());

        TripRoutes.cancelByPassenger(backend, Host.broker(), 5001);
        assertTrue(Host.waitUntil(() -> trip.isFinishing(), 20000));
        // The notice is itself an activity, as the isFinishing check on it shows, and is launched
        // from the next started intent.
        PassengerTripCancelDialog notice = (PassengerTripCancelDialog) Host.followNext();
        assertTrue(Host.texts(notice).contains("The passenger cancelled the trip"));

        notice.findViewById(R.id.trip_cancel_btn).performClick();

        assertTrue(notice.isFinishing());
        // The button finishes the notice and starts SplashActivity.
        assertEquals(SplashActivity.class, Host.followNext().getClass());
    }

    @Test
    public void theDriverAwayInTheMapsAppIsStillToldThePassengerCancelled() throws Exception {
        Backend backend = Host.start();
        OnDuty.dashboard();
        Application app = RuntimeEnvironment.getApplication();
        TripRoutes.assign(backend, 5001, "1001");
        Intent intent = new Intent(app, TripAcceptArriveActivity.class);
        intent.putExtra("TRIP_REQ_DETAILS", OnDuty.tripDetails(5001));
        // Built through a controller rather than Host.launch, so the test can drive its lifecycle
        // into the stopped state.
        ActivityController<TripAcceptArriveActivity> trip = Robolectric.buildActivity(TripAcceptArriveActivity.class, intent).setup();
        // the driver follows the route in the maps app
        trip.pause().stop();

        TripRoutes.cancelByPassenger(backend, Host.broker(), 5001);
        // trip.get() is the same instance that was paused and stopped, so the screen must react
        // while in the background.
        assertTrue(Host.waitUntil(() -> trip.get().isFinishing(), 20000));
    }
}
