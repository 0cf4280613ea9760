package com.melrara.driver.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import stubs.backend.Backend;
import stubs.host.Host;

/**
 * The signed-in driver's phone for the tests of the heatmap, boost and directional-hire screens:
 * location on with a fix in Colombo, permissions given, and the app started once from its
 * launcher (which loads the driver's core configuration) until it asks for the dashboard.
 */
public final class DriverPhone {
    private DriverPhone() {
    }

    public static Backend start() throws Exception {
        Backend backend = Host.start();
        // the map web APIs (places autocomplete) the core config points the app at
        if (!backend.state().obj("core_config").has("passenger_map_api_url")) {
            backend.state().obj("core_config").addProperty("passenger_map_api_is_google", "false");
            backend.state().obj("core_config").addProperty("passenger_map_api_url", backend.url("maps"));
        }
        Application app = RuntimeEnvironment.getApplication();
        Host.signIn();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        ShadowSettings.setCanDrawOverlays(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(6.9271);
        fix.setLongitude(79.8612);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        app.getSharedPreferences("DemoStartUpCode", Context.MODE_PRIVATE).edit().putInt("performance", 1).commit();

        Host.launch(SplashActivity.class);
        if (!Host.waitUntil(() -> dashboardAsked(app), 20000)) {
            throw new IllegalStateException("the app did not reach the dashboard");
        }
        shadowOf(app).clearNextStartedActivities();
        return backend;
    }

    private static boolean dashboardAsked(Application app) {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(DashBoardActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }
}
