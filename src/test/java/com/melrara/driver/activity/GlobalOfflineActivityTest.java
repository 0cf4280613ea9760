/*
 * Opens the global-offline screen for an online driver and a trip handed in as an intent extra,
 * then presses the online button. The test expects the screen to swap its buttons, send a forced
 * shift-out to the backend, and update both the stored shift in the stub backend and the local
 * shift cache.
 */
package com.melrara.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.melrara.driver.R;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.cache.ShiftStatusCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;
import stubs.host.Host;

/** The global-offline screen (nothing in the app starts it: opened from its own intent). */
@RunWith(RobolectricTestRunner.class)
public class GlobalOfflineActivityTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Host.signIn();
    }

    @Test
    public void anOnlineDriverIsForcedOfflineForTheTripShown() throws Exception {
        // The backend and the local cache both start with the driver on shift, and the cache holds
        // status 1 for this; as a result only the online button is visible at first.
        backend.state().driver("1001").addProperty("shift", "IN");
        ShiftStatusCache.getInstance(app).updateShiftStatus(1);
        TripDetailsSummaryResponse trip = new TripDetailsSummaryResponse();
        trip.setPickupAddress("12 Galle Road, Colombo 3");
        trip.setDropAddress("Bandaranaike Airport");
        // The trip travels as an extra under the key TRIP_REQ_DETAILS; the response type must be
        // Serializable or Parcelable for putExtra to accept it.
        GlobalOfflineActivity screen = Host.launch(new Intent(app, GlobalOfflineActivity.class).putExtra("TRIP_REQ_DETAILS", trip));
        assertTrue(Host.texts(screen).containsAll(java.util.Arrays.asList("12 Galle Road, Colombo 3", "Bandaranaike Airport")));
        Button online = screen.findViewById(R.id.online_button_global_shift);
        Button offline = screen.findViewById(R.id.offline_button_global_shift);
        assertEquals(View.GONE, offline.getVisibility());

        // Pressing the online button is what takes the driver off shift here.
        online.performClick();

        assertTrue(Host.waitUntil(() -> offline.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, online.getVisibility());
        JsonObject sent = backend.lastCall("PUT /v1/driver/1001/shift/OUT").json();
        // The PUT body marks the shift change as forced.
        assertTrue(sent.get("force_offline").getAsBoolean());
        assertEquals("OUT", backend.state().driver("1001").get("shift").getAsString());
        // The cache moves from 1 to 2 once the shift-out succeeds.
        assertEquals(2, ShiftStatusCache.getInstance(app).getShiftStatus());
    }
}
