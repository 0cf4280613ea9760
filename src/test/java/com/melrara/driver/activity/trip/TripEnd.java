package com.melrara.driver.activity.trip;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.melrara.driver.R;

import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;
import stubs.backend.TripRoutes;
import stubs.host.Host;

/**
 * The payment tests' way to a trip's end: the seeded driver on duty (OnDuty), a trip of theirs
 * started by the passenger's chosen payment method, ended on the meter screen at the drop as the
 * driver does; the screen the app opens next (the payment screen for the method) is started.
 */
public final class TripEnd {
    /** Where the driver ends the trip: Bambalapitiya, which makes trip 5001's fare 261.60. */
    static final double DROP_LAT = 6.8935;
    static final double DROP_LNG = 79.8557;

    private TripEnd() {
    }

    public static Activity paymentScreen(Backend backend, int tripId, int paymentMethod) throws Exception {
        OnDuty.dashboard();
        JsonObject trip = backend.state().find("trips", "id", String.valueOf(tripId));
        trip.addProperty("payment_method", paymentMethod);
        TripRoutes.assign(backend, tripId, "1001");
        trip.addProperty("travel_status", 2);
        trip.addProperty("status", "STARTED");
        trip.addProperty("started_at", System.currentTimeMillis());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeterActivity.class);
        intent.putExtra("TRIP_REQ_DETAILS", OnDuty.tripDetails(tripId));
        MeterActivity meter = Host.launch(intent);
        Host.gpsFix(DROP_LAT, DROP_LNG);
        meter.findViewById(R.id.meter_end_trip).performClick();
        assertTrue(Host.waitUntil(meter::isFinishing, 20000));
        return Host.followNext();
    }
}
