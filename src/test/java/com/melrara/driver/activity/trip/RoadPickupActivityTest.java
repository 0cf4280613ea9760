/*
 * Registers a road pickup through OnDuty.roadPickup before each test, then opens
 * RoadPickupActivity with the trip details fetched for that id. The screen opens a phone number
 * dialog at once. A number that is too short is refused on the device, with no backend call. A
 * valid number is stored without its leading zero, and the slide then starts the trip and opens
 * the meter. Closing the dialog and cancelling instead cancels the trip and returns to the splash
 * screen.
 */
package com.melrara.driver.activity.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.melrara.driver.R;
import com.melrara.driver.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class RoadPickupActivityTest {
    private Backend backend;
    /**
     * Set in setUp to the id the backend gave the pickup. It is used both to fetch the details and
     * to find the trip record.
     */
    private int tripId;

    /** The road pickup is registered as the trip screen does it, then its screen is opened with it. */
    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        tripId = OnDuty.roadPickup();
    }

    private RoadPickupActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoadPickupActivity.class);
        // The details are the ones the app reads from the backend for this trip.
        intent.putExtra("TRIP_REQ_DETAILS", OnDuty.tripDetails(tripId));
        return Host.launch(intent);
    }

    private JsonObject trip() {
        // Trip ids are stored as strings in backend state, so the int id is converted for the
        // lookup.
        return backend.state().find("trips", "id", String.valueOf(tripId));
    }

    @Test
    public void thePassengersNumberIsAddedAndTheTripStarted() throws Exception {
        RoadPickupActivity screen = open();
        // The phone dialog appears as the screen opens, so it is the latest dialog.
        Dialog phone = ShadowDialog.getLatestDialog();
        EditText number = phone.findViewById(R.id.phoneEdt);

        number.setText("0771");
        phone.findViewById(R.id.btn_okay).performClick();
        // "0771" has only 4 digits, so it is rejected with a toast and no update_mobile request is
        // sent.
        assertEquals("Has to have more than 9 digits", ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastCall("POST /v1/trip/.*/update_mobile"));

        number.setText("0771234567");
        phone.findViewById(R.id.btn_okay).performClick();
        assertTrue(Host.waitUntil(() -> Host.texts(screen).contains("Number Added!"), 20000));
        // The stored number drops the leading 0, so "0771234567" becomes "771234567".
        assertEquals("771234567", trip().getAsJsonObject("passenger").get("phone").getAsString());

        OnDuty.slide(screen.findViewById(R.id.btn_start_rp_slide));
        assertTrue(Host.waitUntil(() -> screen.isFinishing(), 20000));
        assertEquals("STARTED", trip().get("status").getAsString());
        MeterActivity meter = (MeterActivity) Host.followNext();
        assertTrue(Host.texts(meter).contains("Trip ID " + tripId));
    }

    @Test
    public void aCancelledRoadPickupGoesBackToSplash() throws Exception {
        RoadPickupActivity screen = open();
        // Closes the phone dialog without a number, so that cancel can be tapped on the screen
        // itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();

        screen.findViewById(R.id.cancel_rp_btn).performClick();

        assertTrue(Host.waitUntil(() -> "CANCELLED".equals(trip().get("status").getAsString()), 20000));
        // Lets pending work run, so the splash start is recorded before the test follows it.
        Host.idle();
        assertEquals(SplashActivity.class, Host.followNext().getClass());
    }
}
