/*
 * Follows an assigned trip from the accept-and-arrive screen to the payment screen. Setup starts
 * the stub backend and puts the seeded driver on the dashboard. Trip 5001 is assigned to driver
 * 1001, and the screen opens with its details. The driver tries navigation, slides arrived and
 * then start, and ends the trip on the meter at a fixed GPS position. The test checks the request
 * bodies, the trip's stored fields and the serialized trip handed to the payment screen.
 */
package com.melrara.driver.activity.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.google.gson.JsonObject;
import com.melrara.driver.R;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;

import org.junit.Before;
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
public class TripAcceptArriveActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        OnDuty.dashboard();
    }

    /**
     * Looks the trip up again on each call, so every assertion reads the backend's current state
     * of trip 5001.
     */
    private JsonObject trip() {
        return backend.state().find("trips", "id", "5001");
    }

    @Test
    public void arriveStartAndEndTheTripWithTheMeterAndTheDrop() throws Exception {
        TripRoutes.assign(backend, 5001, "1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TripAcceptArriveActivity.class);
        intent.putExtra("TRIP_REQ_DETAILS", OnDuty.tripDetails(5001));
        TripAcceptArriveActivity screen = Host.launch(intent);
        assertTrue(Host.texts(screen).containsAll(java.util.Arrays.asList("Nimal Silva", "Liberty Plaza, Colombo 3")));

        // Navigation needs the overlay permission first: the app asks for it.
        ShadowSettings.setCanDrawOverlays(false);
        screen.findViewById(R.id.accepted_navigation).performClick();
        // With overlays denied, tapping navigation starts the overlay-permission settings screen
        // rather than navigation itself.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Shadows.shadowOf(screen).getNextStartedActivity().getAction());

        OnDuty.slide(screen.findViewById(R.id.btn_driver_arrived_slide));
        assertTrue(Host.waitUntil(() -> screen.findViewById(R.id.trip_arrived_screen).getVisibility() == View.VISIBLE, 20000));
        // Arriving sets the stored trip's travel_status to 3.
        assertEquals(3, trip().get("travel_status").getAsInt());
        assertTrue(Host.texts(screen).contains("Bambalapitiya Station"));

        OnDuty.slide(screen.findViewById(R.id.btn_start_trip_slide));
        assertTrue(Host.waitUntil(() -> screen.isFinishing(), 20000));
        assertTrue(backend.lastCall("PUT /v1/driver/1001/trip/5001/started").body.contains("\"taxi_model_id\":1"));
        // Starting finishes this screen, and the next activity it opens is the meter.
        MeterActivity meter = (MeterActivity) Host.followNext();
        assertTrue(Host.waitUntil(() -> Host.texts(meter).contains("264.80"), 20000));

        // The drop position is set before ending, and its latitude is then checked in the
        // register_drop body.
        Host.gpsFix(6.8935, 79.8557);
        meter.findViewById(R.id.meter_end_trip).performClick();

        assertTrue(Host.waitUntil(() -> meter.isFinishing(), 20000));
        assertTrue(backend.lastCall("PUT /v1/trip/5001/register_drop").body.contains("\"lat\":6.8935"));
        assertEquals("ENDED", trip().get("status").getAsString());
        Intent payment = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        // The payment screen receives the ended trip as a serializable extra under the same
        // TRIP_REQ_DETAILS key used to open the trip screens.
        TripDetailsSummaryResponse ended = (TripDetailsSummaryResponse) payment.getSerializableExtra("TRIP_REQ_DETAILS");
        assertEquals(261.6, ended.getTripEndResponse().getTotalFare(), 0.01);
    }
}
