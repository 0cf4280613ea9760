/*
 * Takes the seeded shuttle trip 5005 through arriving and starting on the multi-hire screen. After
 * each tap the test reads the trip's travel_status straight from the stub backend's state.
 * Declining the start confirmation must leave the status at 3, while accepting it moves the status
 * to 2.
 */
package com.melrara.driver.activity.shuttle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melrara.driver.R;
import com.melrara.driver.activity.Multihire.MultihireActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ShuttleMultihireActivityTest {

    /**
     * Trip ids are stored as strings in backend state, hence the lookup by "5005".
     */
    private int travelStatus(Backend backend) {
        return backend.state().find("trips", "id", "5005").get("travel_status").getAsInt();
    }

    @Test
    public void theOngoingShuttleTripIsArrivedAtAndStarted() throws Exception {
        Backend backend = Host.start();
        Activity shuttle = MultihireActivityTest.onTheRoad(backend, 5005);
        assertEquals(ShuttleMultihireActivity.class, shuttle.getClass());
        assertTrue(Host.waitUntil(() -> Host.texts(shuttle).contains("Kollupitiya Junction"), 20000));

        shuttle.findViewById(R.id.i_have_arrived_btn_trip_fuctions).performClick();
        assertTrue(Host.waitUntil(() -> travelStatus(backend) == 3, 20000));

        // a slip of the thumb: No keeps the shuttle waiting at the pickup
        shuttle.findViewById(R.id.start_trip_btn_trip_fuctions).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The condition never holds, so this only lets a second pass, giving any request sent by
        // mistake time to reach the backend before the status is checked.
        Host.waitUntil(() -> false, 1000);
        assertEquals(3, travelStatus(backend));

        // The second tap raises a fresh confirmation dialog, and its positive button confirms the
        // start.
        shuttle.findViewById(R.id.start_trip_btn_trip_fuctions).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitUntil(() -> travelStatus(backend) == 2, 20000));
    }
}
