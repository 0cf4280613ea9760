/*
 * A Robolectric test of the service-change flow against the stub backend. The hub shows the active
 * vehicle's services. On the change screen, service tags toggle on tap. A request with no service
 * selected is not sent. With two services selected, the PUT carries their names and the backend
 * stores a pending change. Back on the hub, the pending change shows and can be withdrawn, which
 * empties the backend's list.
 */
package com.melrara.driver.activity.vehicle_change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;
import stubs.host.Host;

/** A change of the services the active vehicle offers, from the vehicle hub, and its withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class VehicleServiceChangeTest {

    /** Taps the service tag with the given name. */
    private static void tap(RecyclerView tags, String service) {
        // Looks only at the tags the RecyclerView has laid out as children, so the service must be
        // on screen; the three tags here all are.
        for (int i = 0; i < tags.getChildCount(); i++) {
            View tag = tags.getChildAt(i);
            if (((TextView) tag.findViewById(R.id.vc_service_type_tv)).getText().toString().equals(service)) {
                tag.performClick();
                Host.idle();
                return;
            }
        }
        // A name that matches no laid-out tag fails the test.
        throw new AssertionError(service + " is not offered");
    }

    @Test
    public void theDriverAsksForOtherServicesAndWithdrawsTheRequest() throws Exception {
        Backend backend = Host.start();
        Application app = RuntimeEnvironment.getApplication();
        Host.startSignedIn();

        VehicleChangeMainActivity hub = Host.launch(new Intent(app, VehicleChangeMainActivity.class));
        assertTrue(Host.waitUntil(() -> Host.texts(hub).contains("Services: Car"), 20000));
        hub.findViewById(R.id.vc_main_change_services).performClick();
        VehicleChangeChangeServiceActivity change = (VehicleChangeChangeServiceActivity) Host.followNext();
        RecyclerView tags = change.findViewById(R.id.recycler_vehicle_types);
        // Three service tags are laid out on the change screen.
        assertEquals(3, tags.getChildCount());

        // with every service turned off, the request is not sent
        tap(tags, "Car");
        change.findViewById(R.id.btn_request).performClick();
        Host.idle();
        assertNull(backend.lastCall("PUT /v1/vehiclechange/requestnewservice"));

        // Car is turned back on and Flash is added; the request then carries "Car, Flash".
        tap(tags, "Car");
        tap(tags, "Flash");
        change.findViewById(R.id.btn_request).performClick();
        assertTrue(Host.waitUntil(change::isFinishing, 20000));
        assertEquals("Car, Flash", backend.lastCall("PUT /v1/vehiclechange/requestnewservice").json().get("requested_primary").getAsString());
        assertEquals("PENDING", backend.state().arr("service_change_requests").get(0).getAsJsonObject().get("status").getAsString());

        // back on the hub the change waits for review, and the driver withdraws it
        VehicleChangeMainActivity back = Host.launch(VehicleChangeMainActivity.class);
        assertTrue(Host.waitUntil(() -> Host.texts(back).contains("Service change: Pending"), 20000));
        back.findViewById(R.id.vc_main_service_change_remove).performClick();
        // Withdrawing hides the hub's service-change status once the backend has removed the
        // change.
        assertTrue(Host.waitUntil(() -> back.findViewById(R.id.vc_main_service_change_status).getVisibility() == View.GONE, 20000));
        assertEquals(0, backend.state().arr("service_change_requests").size());
    }
}
