package com.melrara.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.AutoCompleteTextView;

import com.google.gson.JsonObject;
import com.melrara.driver.R;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;
import stubs.host.Host;
import trip.TripManager;

/** Cancelling the trip in progress through support, with a reason and a sub-reason. */
@RunWith(RobolectricTestRunner.class)
public class DriverSupportActivityTest {
    private Backend backend;
    private Application app;
    private DriverSupportActivity support;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        app = RuntimeEnvironment.getApplication();
        Host.signIn();
        // the trip in progress, as the trip screens keep it, and as the backend knows it
        TripDetailsSummaryResponse trip = new TripDetailsSummaryResponse();
        trip.setTripId(71001);
        trip.setServiceGroup("RIDES");
        TripManager.getInstance().setTripDetails(trip);
        TripManager.getInstance().setTripId(71001);
        JsonObject ongoing = new JsonObject();
        ongoing.addProperty("trip_id", 71001);
        ongoing.addProperty("driver_id", 1001);
        backend.state().arr("ongoing_trips").add(ongoing);
        // the trip screen's toolbar entry "Support"
        support = Host.launch(DriverSupportActivity.createIntent(app, TripManager.getInstance().getStatus()));
        AutoCompleteTextView reasons = support.findViewById(R.id.cancel_support_filled_exposed_dropdown);
        assertTrue(Host.waitUntil(() -> reasons.getAdapter() != null, 20000));
        assertEquals("RIDES", backend.lastCall("GET /v1/support/reasons").query.get("service_group_code"));
    }

    @Test
    public void theDriverAsksSupportToCancelTheTripWithAReason() throws Exception {
        // Send before choosing the reasons is refused on the screen
        support.findViewById(R.id.btn_send).performClick();
        assertEquals("Please select a reason and a sub reason", ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastCall("POST /v1/support"));

        chooseAndSend("Passenger issue", "Wrong pickup location");
        JsonObject sent = backend.lastCall("POST /v1/support").json();
        assertEquals(71001, sent.get("trip_id").getAsInt());
        assertEquals("PASSENGER", sent.getAsJsonObject("reason").get("code").getAsString());
        assertEquals("WRONG_PICKUP", sent.getAsJsonObject("sub_reason").get("code").getAsString());
        JsonObject ticket = backend.state().find("support_requests", "trip_id", "71001");
        assertEquals("pending", ticket.get("status").getAsString());
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals(0, TripManager.getInstance().getTripId());
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSecondRequestForTheSameTripIsToldToWait() throws Exception {
        JsonObject earlier = new JsonObject();
        earlier.addProperty("trip_id", 71001);
        backend.state().arr("support_requests").add(earlier);
        chooseAndSend("Vehicle issue", "Vehicle broke down");
        assertEquals("Trip cancel request already sent. Please wait for the reply", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.state().arr("support_requests").size());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }

    private void chooseAndSend(String reason, String subReason) throws Exception {
        AutoCompleteTextView reasons = support.findViewById(R.id.cancel_support_filled_exposed_dropdown);
        AutoCompleteTextView subReasons = support.findViewById(R.id.cancel_reason_filled_exposed_dropdown);
        Host.pick(reasons, position(reasons, reason));
        Host.pick(subReasons, position(subReasons, subReason));
        int before = backend.calls().size();
        support.findViewById(R.id.btn_send).performClick();
        assertTrue(Host.waitUntil(() -> backend.calls().size() > before && support.isFinishing(), 20000));
    }

    private static int position(AutoCompleteTextView dropdown, String text) {
        for (int i = 0; i < dropdown.getAdapter().getCount(); i++) {
            if (text.equals(dropdown.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no entry " + text);
    }
}
