/*
 * Checks joining and leaving shuttle routes from the route list, with the driver's GPS fixed in
 * Colombo. Row 1, a Kandy route, is refused with a toast and its screen stays open. Row 0 is
 * joined: it is stored under key 1001 in shuttle_subscriptions, and the app restarts at the splash
 * screen. Reopening the list then offers to leave the route, which removes the subscription.
 * openRoute waits for the row before tapping it, and yes confirms whatever dialog is newest.
 */
package com.melrara.driver.activity.shuttle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;
import com.melrara.driver.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ShuttleRoutesActivityTest {

    /**
     * Waits until the list holds more than row children, so the index is valid; row 1, for
     * example, needs two loaded rows. The next started screen is then cast to the details type.
     */
    private ShuttleRouteDetailsActivity openRoute(ShuttleRoutesActivity list, int row) throws Exception {
        RecyclerView routes = list.findViewById(R.id.recycler_shuttle_routes);
        assertTrue(Host.waitUntil(() -> routes.getChildCount() > row, 20000));
        routes.getChildAt(row).performClick();
        return (ShuttleRouteDetailsActivity) Host.followNext();
    }

    /**
     * Both the drive tap and the exit tap raise a confirmation first, and this presses its
     * positive button.
     */
    private void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theDriverJoinsARouteNearByAndLeavesIt() throws Exception {
        Backend backend = Host.start();
        Host.signIn();
        Host.gpsFix(6.9147, 79.8530);
        ShuttleRoutesActivity list = Host.launch(ShuttleRoutesActivity.class);
        // a route in Kandy, far from the driver in Colombo: joining it is refused, with the reason
        ShuttleRouteDetailsActivity far = openRoute(list, 1);
        assertTrue(Host.texts(far).contains("Peradeniya"));
        far.findViewById(R.id.route_details_drive).performClick();
        yes();
        assertTrue(Host.waitUntil(() -> "You are too far from this route to join it".equals(ShadowToast.getTextOfLatestToast()), 20000));
        // A refusal keeps the details screen open, so the test finishes it itself before opening
        // the next row.
        assertFalse(far.isFinishing());
        far.finish();

        // the Colombo route: the driver joins it, and the app starts over in shuttle mode
        ShuttleRouteDetailsActivity details = openRoute(list, 0);
        assertTrue(Host.texts(details).contains("Nugegoda"));
        details.findViewById(R.id.route_details_drive).performClick();
        yes();
        assertTrue(Host.waitUntil(details::isFinishing, 20000));
        // The subscription is stored under key 1001 and records route 7.
        assertEquals(7, backend.state().obj("shuttle_subscriptions").getAsJsonObject("1001").get("routeID").getAsInt());
        // getNextStartedActivity takes the splash intent off the queue, so a later followNext will
        // not start it.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());

        // the list marks the route the driver is on; its details offer to leave it
        ShuttleRoutesActivity again = Host.launch(ShuttleRoutesActivity.class);
        ShuttleRouteDetailsActivity joined = openRoute(again, 0);
        // isShown is true only when the view and all its ancestors are visible.
        assertTrue(joined.findViewById(R.id.route_details_exit_route).isShown());
        joined.findViewById(R.id.route_details_exit_route).performClick();
        yes();
        assertTrue(Host.waitUntil(joined::isFinishing, 20000));
        assertNull(backend.state().obj("shuttle_subscriptions").get("1001"));
    }
}
