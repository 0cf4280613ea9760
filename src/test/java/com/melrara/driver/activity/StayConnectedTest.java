/*
 * Robolectric tests of the MQTT link and the connection banners of a signed-in driver's screens.
 * setUp registers a receiver that records each subscribed topic set and signs the driver in. It
 * launches the splash once so the core config is stored, then launches it again with
 * ignoreInitLoader and keeps that screen. Tests publish on the stub broker or send system
 * broadcasts, then check dialogs, banners and the session; tearDown stops MQTT after each test.
 */
package com.melrara.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.melrara.driver.R;
import com.melrara.driver.config.mqtt.MqttManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import session.SessionManager;
import stubs.host.Host;

/**
 * A signed-in driver's screens stay connected: BaseActivity connects MQTT to the broker named in
 * the core config and subscribes the driver's topics; what the server publishes there, and what
 * the phone reports about its network and location, reaches the driver.
 */
@RunWith(RobolectricTestRunner.class)
public class StayConnectedTest {
    private Application app;
    /**
     * One entry for each "subscribed" event; an entry can name several topics joined by a comma.
     */
    private final List<String> subscribed = new ArrayList<>();
    /**
     * Events other than "subscribed" are ignored.
     */
    private final BroadcastReceiver mqttEvents = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("subscribed".equals(intent.getStringExtra("mqtt_event"))) {
                subscribed.add(intent.getStringExtra("mqtt_topic"));
            }
        }
    };
    private SplashActivity screen;

    @Before
    public void setUp() throws Exception {
        Host.start();
        app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // Registered before sign-in and launch so the first subscription event is not missed;
        // NOT_EXPORTED means only broadcasts from within the app reach it.
        ContextCompat.registerReceiver(app, mqttEvents, new IntentFilter(MqttManager.getBroadcastAction()), ContextCompat.RECEIVER_NOT_EXPORTED);
        Host.signIn();
        // the first start loads the core config, with the broker and the driver's MQTT key
        Host.launch(SplashActivity.class);
        // Waiting for the first hand-off means the config, with its broker URL and key, is in the
        // session before the second launch.
        assertTrue(Host.waitUntil(() -> shadowOf(app).getNextStartedActivity() != null, 5000));
        // the app opened again: its screens connect with what the session now holds
        screen = Host.launch(new Intent(app, SplashActivity.class).putExtra("ignoreInitLoader", true));
    }

    @After
    public void tearDown() {
        MqttManager.stop(app);
    }

    /**
     * Builds the envelope the server publishes: header type, created_at in epoch seconds, and an
     * expiry 60 s later (now 1000 gives created_at 1000 and expiry 1060). The body is inserted as
     * raw JSON.
     */
    private static String message(String type, String body) {
        long now = System.currentTimeMillis() / 1000;
        return "{\"header\":{\"type\":\"" + type + "\",\"created_at\":" + now + ",\"expiry\":" + (now + 60) + "},\"body\":" + body + "}";
    }

    @Test
    public void theDriversTopicsAreSubscribedAndAHealthAlertFromTheServerIsShown() throws Exception {
        assertTrue(Host.waitUntil(() -> !subscribed.isEmpty(), 10000));
        // The first event carries both the driver's notify topic and the secure job topic, each
        // ending in the + wildcard.
        assertEquals("drivers/1001/notify/+,secure/driver/job/1001/notify/+", subscribed.get(0));

        // "health" fills the + level of the subscribed notify topic.
        Host.broker().publish("drivers/1001/notify/health", message("driver_health_status",
                "{\"notification_type\":2,\"screen_type\":1,\"key\":\"weak-gps-1\",\"title\":[\"Weak GPS signal\"],"
                        + "\"content\":[\"Move to an open place\"],\"cdn_link\":\"\",\"button_title\":[\"OK\"],\"button_visibility\":true,"
                        + "\"action_message_list\":[\"Keep location on\"],\"action_list\":[\"1\"],\"snack_bar_details\":{\"title\":[],\"cdnLink\":\"\"}}"));

        assertTrue(Host.waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 5000));
        // The health alert is expected to be an androidx AlertDialog with its own title and text
        // views.
        AlertDialog alert = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Weak GPS signal", ((TextView) alert.findViewById(R.id.txt_location_issue_title)).getText().toString());
        assertEquals("Move to an open place", ((TextView) alert.findViewById(R.id.txt_terms1)).getText().toString());
    }

    @Test
    public void anAdminLogoutOverMqttSignsTheDriverOutAndDisconnects() throws Exception {
        assertTrue(Host.waitUntil(() -> !subscribed.isEmpty(), 10000));

        // The admin logout travels on the secure job topic, not on the notify topic.
        Host.broker().publish("secure/driver/job/1001/notify/admin", message("logged_out_by_admin", "{}"));

        assertTrue(Host.waitUntil(screen::isFinishing, 5000));
        assertEquals(LaunchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SessionManager.getString("Id", app));
        // After the logout, the MQTT connection must be closed too.
        assertFalse(MqttManager.checkConnection(app));
    }

    @Test
    public void networkAndLocationProblemsShowTheirBanner() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored later.
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();

        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Changing the shadow announces nothing, so the connectivity broadcast is sent by hand for
        // the screen to re-check.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the queued main-thread work so the banner is updated before it is read.
        Host.idle();
        assertTrue(Host.texts(screen).contains(app.getString(R.string.error_notice_no_internet_connection)));

        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle();
        assertFalse(Host.texts(screen).contains(app.getString(R.string.error_notice_no_internet_connection)));

        // A value of 1 reports that GPS cannot fix a location.
        app.sendBroadcast(new Intent("com.melrara.driver.NO_GPS_ERROR").putExtra("NO_GPS_VALUE", 1));
        Host.idle();
        assertTrue(Host.texts(screen).contains(app.getString(R.string.error_notice_unable_to_detect_location)));

        // location switched to device-only: still a location problem; back to high accuracy and GPS fixed
        app.sendBroadcast(new Intent("com.melrara.driver.NO_GPS_ERROR").putExtra("NO_GPS_VALUE", 0));
        // The providers-changed broadcast makes the screen re-read the high-accuracy location mode
        // set in setUp.
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        Host.idle();
        assertFalse(Host.texts(screen).contains(app.getString(R.string.error_notice_unable_to_detect_location)));

        // the driver closes the notice with its close icon
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle();
        assertTrue(Host.texts(screen).contains(app.getString(R.string.error_notice_no_internet_connection)));
        // The close icon is searched in the whole window, since the banner is not in the screen's
        // content view.
        screen.getWindow().getDecorView().findViewById(R.id.imgClose).performClick();
        Host.idle();
        assertFalse(Host.texts(screen).contains(app.getString(R.string.error_notice_no_internet_connection)));
    }
}
