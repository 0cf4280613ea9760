/*
 * Robolectric tests of the map test screen: each launches it, waits for its loading dialog to
 * close and checks the lat sent with the heat-tile request, once after DriverPhone.start and once
 * after only Host.start and signIn.
 */
package com.melrara.driver.activity.newdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import com.google.android.gms.maps.model.LatLng;
import com.melrara.driver.activity.DriverPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import playservices.maps.FakeGoogleMaps;
import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class MapTestActivityTest {

    /** The heat-tile request has had its answer: the loading dialog shown for it is gone. */
    private static boolean answered() {
        // instanceof is false while no dialog exists, so && stops before isShowing; this turns
        // true only once the progress dialog has been shown and dismissed.
        return ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void theMapShowsTheDriverAndLoadsTheHeatTiles() throws Exception {
        Backend backend = DriverPhone.start();
        Host.launch(MapTestActivity.class);
        FakeGoogleMaps.FakeMap map = FakeGoogleMaps.last();

        assertTrue(Host.waitUntil(MapTestActivityTest::answered, 20000));
        assertEquals(new LatLng(6.9271, 79.8612), map.getCameraPosition().target);
        assertEquals("7.067409", backend.lastCall("GET /v1/getsurgeboost").query.get("lat"));
    }

    @Test
    public void withNoLocationTheHeatTilesLoadAllTheSame() throws Exception {
        Backend backend = Host.start();
        Host.signIn();
        Host.launch(MapTestActivity.class);

        assertTrue(Host.waitUntil(MapTestActivityTest::answered, 20000));
        // With no location set, the request still goes out with the same lat.
        assertEquals("7.067409", backend.lastCall("GET /v1/getsurgeboost").query.get("lat"));
    }
}
