/*
 * Checks the present-trips screen against the stub backend after a sign-in. With the seeded
 * assigned trip, the screen lists that trip and sends the session's access token as a Bearer
 * header. With the first assigned_trips entry removed, it shows an alert whose OK starts the
 * splash screen. If the screen is destroyed before its replies arrive, the loading dialog is no
 * longer showing and no alert appears later.
 */
package com.melrara.driver.activity.triplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;
import com.melrara.driver.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import session.SessionManager;
import stubs.backend.Backend;
import stubs.host.Host;

/** Nothing in the program starts this screen: it runs from its own intent. */
@RunWith(RobolectricTestRunner.class)
public class PresentTripsActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        Host.signIn();
    }

    @Test
    public void listsTheDriversAssignedTrips() throws Exception {
        PresentTripsActivity screen = Host.launch(PresentTripsActivity.class);
        RecyclerView trips = screen.findViewById(R.id.stuck_trips_recycler_view);

        // The test treats the adapter being set as the sign that the assigned-trips reply has been
        // handled.
        assertTrue(Host.waitUntil(() -> trips.getAdapter() != null, 5000));
        // The first two texts on screen are the title and the seeded trip, numbered 50110.
        assertEquals(List.of("Present trips", "Trip #50110"), Host.texts(screen).subList(0, 2));
        assertEquals("Bearer " + SessionManager.getAccessToken(screen), backend.lastCall("GET /v1/driver/assigned").header("Authorization"));
    }

    @Test
    public void withNoTripsTheDriverIsToldSoAndOkGoesBackToTheStart() throws Exception {
        // Removing the first seeded entry is what makes the screen take its no-trips path in this
        // test.
        backend.state().arr("assigned_trips").remove(0);
        Host.launch(PresentTripsActivity.class);

        assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("There's no trips at this moment.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(SplashActivity.class.getName(),
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aScreenDestroyedWhileLoadingLeavesNoLoaderAndShowsNoDialogLater() throws Exception {
        backend.state().arr("assigned_trips").remove(0);
        PresentTripsActivity screen = Host.destroyedBeforeItsReplies(PresentTripsActivity.class);
        // The latest dialog here is the loader, and it is already dismissed once the screen is
        // destroyed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        RecyclerView trips = screen.findViewById(R.id.stuck_trips_recycler_view);
        assertTrue(Host.waitUntil(() -> trips.getAdapter() != null, 5000));
        // The reply still arrives and sets the adapter, yet no alert is shown afterwards for the
        // destroyed screen.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }
}
