/*
 * Exercises the job-type switches against the stub backend's rider_config for driver 1001. The
 * test taps list rows through switchOf. It then reads each feature's status from the backend state
 * through feature, which maps a feature id to its place in the driver's array.
 */
package com.melrara.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrara.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class JobSelectionActivityTest {

    @Test
    public void theDriverTurnsAnOptionalJobTypeOnAndOneHisVehicleCantChangeStaysAsItWas() throws Exception {
        Backend backend = Host.start();
        Host.signIn();
        // nothing in the app opens this screen: the host starts it from its own intent
        JobSelectionActivity screen = Host.launch(JobSelectionActivity.class);
        RecyclerView list = screen.findViewById(R.id.other_services_list_recycler_db);
        // The adapter is set only once the list arrives, so the wait needs both the adapter and
        // three laid-out rows.
        assertTrue(Host.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 3, 20000));
        assertTrue(Host.texts(list).containsAll(Arrays.asList("Parcel delivery", "Food delivery", "Airport rides")));

        // Row 0 is feature id 1; its status turns true once the status POST has been handled.
        switchOf(list, 0).performClick();
        assertTrue(Host.waitUntil(() -> feature(backend, 1).get("status").getAsBoolean(), 20000));

        // airport rides can't be changed for this vehicle: the backend refuses, nothing changes
        switchOf(list, 2).performClick();
        // The wait is for the second status POST rather than for a state change, since a refused
        // change leaves the state as it was. The idle after it lets the reply be handled before
        // the checks.
        assertTrue(Host.waitUntil(() -> backend.calls().stream()
                .filter(r -> r.toString().equals("POST /v1/driver/1001/rider_config/status")).count() == 2, 20000));
        Host.idle();
        assertFalse(feature(backend, 3).get("status").getAsBoolean());
        // Feature 2 is never tapped, and it must still read true after the refused request.
        assertTrue(feature(backend, 2).get("status").getAsBoolean());
    }

    private static View switchOf(RecyclerView list, int position) {
        return (SwitchCompat) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.job_selection_switch_db);
    }

    private static JsonObject feature(Backend backend, int id) {
        // Feature ids start at 1 and sit in order in the "1001" array, so id 3 is index 2; an id
        // past the end of the array throws.
        return backend.state().obj("rider_config").getAsJsonArray("1001").get(id - 1).getAsJsonObject();
    }
}
