/*
 * Drives the support screen from a trip in progress to a cancel request, checking what the app
 * posts and what the stub backend stores. Each test puts a trip on the road, reaches the support
 * screen and waits for the reason list to load. It then picks a reason and a sub-reason by their
 * labels, sends, and checks that the app heads back to the splash screen. The tests cover a ride,
 * a food order and a duplicate request.
 */
package com.melrara.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.melrara.driver.R;
import com.melrara.driver.activity.Multihire.MoreTripDetailsActivity;
import com.melrara.driver.activity.Multihire.MultihireActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;
import stubs.host.Host;
import trip.TripManager;

/**
 * Cancelling the trip in progress through support, with a reason and a sub-reason: the screen is
 * reached from the trip, with the trip details the app parsed from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverSupportActivityTest {
    /**
     * Shared by the helpers: opened() sets support, and chooseAndSend reads it, so opened() must
     * run before chooseAndSend.
     */
    private Backend backend;
    private Application app;
    private DriverSupportActivity support;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh stub backend, so support requests seeded or created in one test
        // do not leak into the next.
        backend = Host.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** A ride on the road (trip 5001): the trip's more-details screen, its driver support part. */
    private void fromMoreDetails() throws Exception {
        Activity trip = MultihireActivityTest.onTheRoad(backend, 5001);
        assertTrue(Host.waitUntil(() -> Host.texts(trip).contains("Nimal Silva"), 20000));
        // After this click, open is expected to find the more-details screen; the driver support
        // area of that screen leads on to the support screen.
        trip.findViewById(R.id.i_have_arrived_btn_details).performClick();
        MoreTripDetailsActivity details = MultihireActivityTest.open(MoreTripDetailsActivity.class);
        details.findViewById(R.id.lay_driver_suport_part).performClick();
        opened();
    }

    private void opened() throws Exception {
        support = MultihireActivityTest.open(DriverSupportActivity.class);
        AutoCompleteTextView reasons = support.findViewById(R.id.cancel_support_filled_exposed_dropdown);
        // The reason dropdown gets its adapter only once the reasons have loaded, and
        // chooseAndSend and position read that adapter, so they need this wait first.
        assertTrue(Host.waitUntil(() -> reasons.getAdapter() != null, 20000));
    }

    @Test
    public void theDriverOnARideAsksSupportToCancelTheTripWithAReason() throws Exception {
        fromMoreDetails();
        // A ride asks for reasons in the rides service group; the food order test expects the
        // delivery group instead.
        assertEquals("RIDES_CATEGORY", backend.lastCall("GET /v1/support/reasons").query.get("service_group_code"));
        // Send before choosing the reasons is refused on the screen
        support.findViewById(R.id.btn_send).performClick();
        assertEquals("Please select a reason and a sub reason", ShadowToast.getTextOfLatestToast());
        // No POST reached the backend, so the refusal happened entirely on the screen.
        assertNull(backend.lastCall("POST /v1/support"));

        chooseAndSend("Passenger issue", "Wrong pickup location");
        JsonObject sent = backend.lastCall("POST /v1/support").json();
        // The body carries the trip id and the codes behind the chosen labels, for example
        // "Passenger issue" sent as PASSENGER.
        assertEquals(5001, sent.get("trip_id").getAsInt());
        assertEquals("PASSENGER", sent.getAsJsonObject("reason").get("code").getAsString());
        assertEquals("WRONG_PICKUP", sent.getAsJsonObject("sub_reason").get("code").getAsString());
        JsonObject ticket = backend.state().find("support_requests", "trip_id", "5001");
        assertEquals("pending", ticket.get("status").getAsString());
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // After a successful request the trip manager holds no trip, which shows up as id 0.
        assertEquals(0, TripManager.getInstance().getTripId());
        assertTrue(splashStarted());
    }

    /** A food order on the road (trip 5006): the trip screen's menu, Support. */
    @Test
    public void theDriverOnAFoodOrderChoosesAmongTheDeliveryReasons() throws Exception {
        Activity trip = MultihireActivityTest.onTheRoad(backend, 5006);
        Toolbar toolbar = trip.findViewById(R.id.id_toolbar);
        // the food order's menu: its details, and support
        assertTrue(Host.waitUntil(() -> toolbar.getMenu().findItem(R.id.action_food_detail_hail) != null, 20000));
        toolbar.getMenu().performIdentifierAction(R.id.action_support_hail, 0);
        opened();
        assertEquals("DELIVERY_CATEGORY", backend.lastCall("GET /v1/support/reasons").query.get("service_group_code"));
        AutoCompleteTextView reasons = support.findViewById(R.id.cancel_support_filled_exposed_dropdown);
        // The delivery group offers exactly one reason.
        assertEquals(1, reasons.getAdapter().getCount());

        chooseAndSend("Restaurant closed", "Closed on arrival");
        JsonObject ticket = backend.state().find("support_requests", "trip_id", "5006");
        // The stored ticket keeps the reason and sub-reason as plain code strings, not as the
        // objects that were posted.
        assertEquals("RESTAURANT", ticket.get("reason").getAsString());
        assertEquals("CLOSED", ticket.get("sub_reason").getAsString());
        assertTrue(splashStarted());
    }

    @Test
    public void aSecondRequestForTheSameTripIsToldToWait() throws Exception {
        fromMoreDetails();
        JsonObject earlier = new JsonObject();
        earlier.addProperty("trip_id", 5001);
        // An existing request for trip 5001 is seeded so that the backend treats the new one as a
        // repeat.
        backend.state().arr("support_requests").add(earlier);
        chooseAndSend("Vehicle issue", "Vehicle broke down");
        assertEquals("Trip cancel request already sent. Please wait for the reply", ShadowToast.getTextOfLatestToast());
        // The list still holds only the seeded entry: the repeat was refused and nothing was
        // added.
        assertEquals(1, backend.state().arr("support_requests").size());
        // The app returns to the splash screen even when the request is refused.
        assertTrue(splashStarted());
    }

    /** Whether the app asked for the splash screen, the way back to the start. */
    private boolean splashStarted() {
        Intent next;
        // Draining the queue consumes intents, so a later call only sees activities started after
        // this one returned true.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && SplashActivity.class.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void chooseAndSend(String reason, String subReason) throws Exception {
        AutoCompleteTextView reasons = support.findViewById(R.id.cancel_support_filled_exposed_dropdown);
        AutoCompleteTextView subReasons = support.findViewById(R.id.cancel_reason_filled_exposed_dropdown);
        // The sub-reason position is looked up only after the reason is picked, so it is read from
        // the sub-reason list on screen at that point.
        Host.pick(reasons, position(reasons, reason));
        Host.pick(subReasons, position(subReasons, subReason));
        // The call count before sending makes the wait below need a new backend call, not one made
        // earlier.
        int before = backend.calls().size();
        support.findViewById(R.id.btn_send).performClick();
        // Also waits for the screen to finish, so that splashStarted afterwards sees the intent it
        // started.
        assertTrue(Host.waitUntil(() -> backend.calls().size() > before && support.isFinishing(), 20000));
    }

    /**
     * Linear search that compares each adapter item with the label by String.equals. A missing
     * label fails the test with an AssertionError naming that label.
     */
    private static int position(AutoCompleteTextView dropdown, String text) {
        for (int i = 0; i < dropdown.getAdapter().getCount(); i++) {
            if (text.equals(dropdown.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no entry " + text);
    }
}
