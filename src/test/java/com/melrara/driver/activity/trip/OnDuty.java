package com.melrara.driver.activity.trip;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.melrara.driver.activity.DashBoardActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.request.RpLocationInfo;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Objects;

import app.service.TripService;
import callback.ApiCallback;
import session.SessionManager;
import stubs.host.Host;

/**
 * The trip tests' way onto the road: the seeded driver, with a GPS fix and the overlay permission
 * granted, signed in and taken by the app from its launcher to the dashboard, where the MQTT link
 * to the broker is up.
 */
public final class OnDuty {
    /** Where the driver's GPS puts them: near the seeded trips' pickups in Colombo. */
    public static final double LAT = 6.9147;
    public static final double LNG = 79.8530;

    private OnDuty() {
    }

    /**
     * The signed-in driver, with a GPS fix, registers a road pickup where they stand, as the trip
     * screen does; returns the trip's id.
     */
    public static int roadPickup() throws Exception {
        Host.gpsFix(LAT, LNG);
        Host.signIn();
        Application app = RuntimeEnvironment.getApplication();
        RpLocationInfo.LocationDetails place = new RpLocationInfo.LocationDetails();
        place.setAddress("Kollupitiya junction");
        place.setLatitude(LAT);
        place.setLongitude(LNG);
        RpLocationInfo pickup = new RpLocationInfo();
        pickup.setLocation(place);
        pickup.setPhone("");
        Object[] id = new Object[1];
        new TripService(app).startRoadPickup(new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                id[0] = response;
            }
        }, pickup, SessionManager.getDriverId(app), "Bearer " + SessionManager.getToken(app));
        assertTrue(Host.waitUntil(() -> id[0] != null, 20000));
        return (Integer) id[0];
    }

    public static Activity dashboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.gpsFix(LAT, LNG);
        // the driver lets the app draw over other apps, as it asks
        ShadowSettings.setCanDrawOverlays(true);
        // the phone takes its time from the network, as the app asks
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Host.signIn();
        Host.launch(SplashActivity.class);
        assertTrue(Host.waitUntil(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null, 20000));
        Activity dashboard = Host.followNext();
        assertTrue(dashboard instanceof DashBoardActivity);
        assertTrue("MQTT link", Host.waitUntil(() -> MqttManager.checkConnection(app) && subscribed(app), 20000));
        return dashboard;
    }

    /** The client has subscribed the driver's topics. */
    private static boolean subscribed(Application app) {
        for (Intent intent : broadcasts()) {
            if (MqttManager.getBroadcastAction().equals(intent.getAction()) && "subscribed".equals(intent.getStringExtra("mqtt_event"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The broadcasts sent so far. The MQTT client sends its events from its own threads, so the
     * list is copied (and copied again when a broadcast came in meanwhile).
     */
    public static List<Intent> broadcasts() {
        while (true) {
            try {
                List<Intent> sent = new ArrayList<>(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
                sent.removeIf(Objects::isNull);
                return sent;
            } catch (ConcurrentModificationException e) {
                // a broadcast was added while copying
            }
        }
    }

    /** The driver's thumb sliding a slide-to-act control from its start to its end. */
    public static void slide(View control) {
        long t = SystemClock.uptimeMillis();
        float y = control.getHeight() / 2f;
        control.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int x = 5; x <= control.getWidth(); x += control.getWidth() / 10) {
            control.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        control.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, control.getWidth(), y, 0));
    }

    /** The trip as the app reads it from the backend (the details the trip screens are started with). */
    public static TripDetailsSummaryResponse tripDetails(int tripId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TripDetailsSummaryResponse[] details = new TripDetailsSummaryResponse[1];
        new TripService(app).fetchTripDetails(new ApiCallback<TripDetailsSummaryResponse>() {
            @Override
            public void onSuccess(TripDetailsSummaryResponse response) {
                details[0] = response;
            }
        }, SessionManager.getToken(app), SessionManager.getDriverId(app), tripId);
        assertTrue(Host.waitUntil(() -> details[0] != null, 20000));
        return details[0];
    }
}
