package com.melrara.driver.activity.newdash;

import static org.junit.Assert.assertTrue;

import com.melrara.driver.activity.DriverPhone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import playservices.maps.FakeGoogleMaps;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityNewTest {
    @Before
    public void setUp() throws Exception {
        DriverPhone.start();
    }

    @Test
    public void theMapShowsTheDemandZonesOfTheDriversService() throws Exception {
        Host.launch(DashBoardActivityNew.class);
        FakeGoogleMaps.FakeMap map = FakeGoogleMaps.last();

        // the four zones of service 1 in seed/dashboard.json
        assertTrue(Host.waitUntil(() -> map.overlays("Polygon").size() == 4, 20000));
    }
}
