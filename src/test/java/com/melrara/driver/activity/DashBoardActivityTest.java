package com.melrara.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import com.google.gson.JsonObject;
import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        app = RuntimeEnvironment.getApplication();
        Host.signIn();
        // the driver's phone: location on (high accuracy) with a fix in Colombo, permissions given
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);
        ShadowSettings.setCanDrawOverlays(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(6.9271);
        fix.setLongitude(79.8612);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Splash, then the dashboard, as a signed-in driver starts the app. */
    private DashBoardActivity openDashboard() throws Exception {
        Host.launch(SplashActivity.class);
        Activity next = Host.followNext();
        assertEquals(DashBoardActivity.class, next.getClass());
        Host.waitUntil(() -> backend.lastCall("GET /v1/driver/1001/get_profile") != null, 5000);
        Host.waitUntil(() -> false, 300);
        return (DashBoardActivity) next;
    }

    private JsonObject driver() {
        return backend.state().driver("1001");
    }

    @Test
    public void goOnlineAndOfflineFromTheCards() throws Exception {
        DashBoardActivity dashboard = openDashboard();
        View offlineCard = dashboard.findViewById(R.id.card_offline);
        View onlineCard = dashboard.findViewById(R.id.card_online);
        assertEquals(View.VISIBLE, offlineCard.getVisibility());
        assertTrue(Host.texts(dashboard).contains("You are offline"));

        offlineCard.performClick();
        assertTrue(Host.waitUntil(() -> "IN".equals(driver().get("shift").getAsString()), 5000));
        assertTrue(Host.waitUntil(() -> onlineCard.getVisibility() == View.VISIBLE, 2000));
        assertEquals(View.GONE, offlineCard.getVisibility());
        assertTrue(Host.texts(dashboard).contains("You are online"));

        onlineCard.performClick();
        assertTrue(Host.waitUntil(() -> "OUT".equals(driver().get("shift").getAsString()), 5000));
        assertTrue(Host.waitUntil(() -> offlineCard.getVisibility() == View.VISIBLE, 2000));
        assertFalse(backend.lastCall("PUT /v1/driver/1001/shift/OUT").json().get("force_offline").getAsBoolean());
    }
}
