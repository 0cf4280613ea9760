/*
 * Follows one saved place from the directional-hire hub to the dashboard. The hub lists the place,
 * and tapping it starts the map screen, which the test launches itself. Submitting there asks for
 * confirmation, and the positive button sends the enable call and moves on to the dashboard. The
 * test then checks the backend flag, the PUT body, two session values and the latest toast.
 */
package com.melrara.driver.activity.d_hire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;
import com.melrara.driver.activity.DashBoardActivity;
import com.melrara.driver.activity.DriverPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import session.SessionManager;
import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class DHireHomeActivityTest {

    @Test
    public void aSavedPlaceBecomesTheDestinationOnceConfirmed() throws Exception {
        Backend backend = DriverPhone.start();
        Application app = RuntimeEnvironment.getApplication();
        DHireHomeActivity home = Host.launch(DHireHomeActivity.class);
        RecyclerView saved = home.findViewById(R.id.dh_home_saved_rv);
        // The saved list fills asynchronously, so the test waits for the address before tapping
        // anything.
        assertTrue(Host.waitUntil(() -> Host.texts(saved).contains("45 Temple Road, Maharagama"), 20000));

        saved.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so the later check
        // sees only the dashboard start.
        Intent confirm = shadowOf(app).getNextStartedActivity();
        assertEquals(DHireAddLocationMapActivity.class.getName(), confirm.getComponent().getClassName());
        // Robolectric records the start but does not perform it, so the test launches the intent
        // itself.
        DHireAddLocationMapActivity map = Host.launch(confirm);
        assertTrue(Host.texts(map).containsAll(Arrays.asList("45 Temple Road, Maharagama", "Submit")));

        map.findViewById(R.id.save_location_btn).performClick();
        // The dialog shown by Submit is the latest one, and its message quotes the place's
        // address.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(ask.getWindow().getDecorView())
                .contains("Set \"45 Temple Road, Maharagama\" as your directional hire destination?"));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Enabling runs asynchronously, so the test polls until Host reports a next screen before
        // dequeuing it.
        assertTrue(Host.waitUntil(() -> Host.nextScreen(), 20000));
        assertEquals(DashBoardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backend.state().driver("1001").get("directional_active").getAsBoolean());
        // The destination latitude sent to the backend must equal the saved place's latitude to
        // within 1e-9.
        assertEquals(6.848, backend.lastCall("PUT /v1/driver/1001/direction/enable").json()
                .getAsJsonObject("destination").get("latitude").getAsDouble(), 1e-9);
        // Both values are read back as strings from the session store.
        assertEquals("2.5", SessionManager.getString("directional_min_distance", app));
        assertEquals("45 Temple Road, Maharagama", SessionManager.getString("Directional_Destination", app));
        // nothing went wrong, and the driver is not told it did
        assertNotEquals("Something went wrong, please try again", ShadowToast.getTextOfLatestToast());
    }
}
