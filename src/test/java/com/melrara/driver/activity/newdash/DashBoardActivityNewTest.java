/*
 * Robolectric tests of the new dashboard: one waits for the demand-zone polygons on the map, the
 * other sends the locale-changed broadcast after two pause and resume cycles and counts the
 * dashboard restarts that follow.
 */
package com.melrara.driver.activity.newdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melrara.driver.activity.DriverPhone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import playservices.maps.FakeGoogleMaps;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityNewTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Starts through DriverPhone rather than Host.start and signIn.
        DriverPhone.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theMapShowsTheDemandZonesOfTheDriversService() throws Exception {
        Host.launch(DashBoardActivityNew.class);
        // last() is the map the launched dashboard created; its polygons are polled for up to
        // 20000 ms.
        FakeGoogleMaps.FakeMap map = FakeGoogleMaps.last();

        // the four zones of service 1 in seed/dashboard.json
        assertTrue(Host.waitUntil(() -> map.overlays("Polygon").size() == 4, 20000));
    }

    @Test
    public void aLanguageChangeRestartsTheDashboardOnceAfterTheDriverCameBackToItTwice() throws Exception {
        // setup drives create, start and resume, leaving a controller that can later pause, resume
        // and destroy the same instance.
        ActivityController<DashBoardActivityNew> dashboard = Robolectric.buildActivity(DashBoardActivityNew.class).setup();
        Host.idle();
        // the driver leaves the dashboard and comes back to it twice
        dashboard.pause().resume();
        dashboard.pause().resume();
        Host.idle();
        // Empties the started-activity queue so only intents started after the broadcast are
        // counted.
        shadowOf(app).clearNextStartedActivities();

        // the language screen announces the new language
        app.sendBroadcast(new Intent("com.melrara.driver.LOCALE_CHANGED"));
        Host.idle();

        int restarts = 0;
        Intent next;
        // Drains each intent started since; implicit intents have no component and are skipped.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(DashBoardActivityNew.class.getName())) {
                restarts++;
            }
        }
        // Two returns to the dashboard must still yield exactly one restart.
        assertEquals(1, restarts);
        dashboard.pause().stop().destroy();
    }
}
