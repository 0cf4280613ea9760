/*
 * Robolectric tests of the demand heatmap screens against the stub backend. Each test launches a
 * screen, takes the fake map it drew on, and polls until the zone polygons appear. The first test
 * then moves every demand zone to another service so that a refresh finds nothing. The second pans
 * the camera away and checks that the floating button brings it back.
 */
package com.melrara.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.melrara.driver.R;
import com.melrara.driver.activity.demand.AllDemandActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import playservices.maps.FakeGoogleMaps;
import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class HeatmapActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // The backend is kept so the tests can read the calls the screen made and rewrite the
        // zones it serves.
        backend = DriverPhone.start();
    }

    @Test
    public void theHeatmapShowsEveryDemandZoneOfTheDriversServiceAndReloadsOnRefresh() throws Exception {
        HeatmapActivity heatmap = Host.launch(HeatmapActivity.class);
        // FakeGoogleMaps.last() is read right after launch so it is this screen's map; drawing is
        // asynchronous, so the assertions below poll it.
        FakeGoogleMaps.FakeMap map = FakeGoogleMaps.last();

        // the zones of service 1 (the driver's, from the core config), Kandy's too
        assertTrue(Host.waitUntil(() -> map.overlays("Polygon").size() == 4, 20000));
        // The heatmap request names the service it asks zones for in the vehicle_model parameter.
        assertEquals("1", backend.lastCall("GET /v1/getheatdata/new").query.get("vehicle_model"));
        // The camera starts on 6.9271, 79.8612, the same point the second test expects the button
        // to return to.
        assertEquals(new LatLng(6.9271, 79.8612), map.getCameraPosition().target);
        assertTrue(Host.texts(heatmap).contains("My heatmap"));

        // the demand is gone: a refresh says so
        backend.state().arr("demand_zones").forEach(z -> z.getAsJsonObject().addProperty("service_id", 2));
        heatmap.findViewById(R.id.btn_refresh).performClick();
        assertTrue(Host.waitUntil(() -> "No data".equals(ShadowToast.getTextOfLatestToast()), 20000));
        // Exactly two heatmap requests are expected: the first load and the refresh. Matching on
        // the exact request text keeps other endpoints out of the count.
        assertEquals(2, backend.calls().stream().filter(r -> r.toString().equals("GET /v1/getheatdata/new")).count());
    }

    @Test
    public void allDemandDrawsTheZonesAndItsButtonReturnsToTheDriver() throws Exception {
        AllDemandActivity demand = Host.launch(AllDemandActivity.class);
        FakeGoogleMaps.FakeMap map = FakeGoogleMaps.last();

        assertTrue(Host.waitUntil(() -> map.overlays("Polygon").size() == 4, 20000));
        // Panning to 7.2906, 80.6337 and idling first means the later wait proves the button moved
        // the camera back, not that it never left.
        map.panTo(new LatLng(7.2906, 80.6337));
        Host.idle();
        demand.findViewById(R.id.fab).performClick();
        assertTrue(Host.waitUntil(() -> new LatLng(6.9271, 79.8612).equals(map.getCameraPosition().target), 20000));
    }
}
