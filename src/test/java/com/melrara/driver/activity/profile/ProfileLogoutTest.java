/*
 * Checks logout from the profile hub while MQTT is connected. setUp signs in through the splash
 * screen, launches the hub and waits until MqttManager reports a connection. tearDown clears the
 * current trip and stops MQTT, so no test leaves either behind for the next. With no trip, logout
 * must end the session in the stub, empty the stored driver id and drop MQTT; with a trip in
 * progress, it must show a refusal toast and keep both session and connection.
 */
package com.melrara.driver.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;

import com.google.gson.Gson;
import com.melrara.driver.R;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.model.Trip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import session.SessionManager;
import stubs.backend.Backend;
import stubs.host.Host;
import trip.TripManager;

/** Logging out from the profile: the backend ends the session, MQTT is dropped, the app signs out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileLogoutTest {
    private Backend backend;
    private Application app;
    /**
     * The hub launched in setUp, whose logout button each test clicks.
     */
    private ProfileMainActivity profile;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Host.signIn();
        Host.launch(SplashActivity.class);
        assertTrue(Host.waitUntil(() -> shadowOf(app).getNextStartedActivity() != null, 5000));
        profile = Host.launch(ProfileMainActivity.class);
        // The tests need a live connection to see logout drop it, so they begin only once MQTT is
        // connected.
        assertTrue(Host.waitUntil(() -> MqttManager.checkConnection(app), 5000));
    }

    @After
    public void tearDown() {
        // TripManager is a shared instance, so a trip set in one test would otherwise carry into
        // the next.
        TripManager.getInstance().setCurrentTripId(0);
        MqttManager.stop(app);
    }

    @Test
    public void logoutEndsTheSessionDisconnectsAndReturnsToTheLaunchScreen() throws Exception {
        // The token is read before logout clears the session; driverOf then confirms the stub no
        // longer maps it to a driver.
        String token = SessionManager.getString("Security_token", app);

        profile.findViewById(R.id.profile_logout_btn).performClick();

        assertTrue(Host.waitUntil(profile::isFinishing, 5000));
        assertEquals(LaunchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // With no trip set, the logout call carries travel_status 0.
        assertEquals(0, backend.lastCall("POST /v1/auth/logout").json().get("travel_status").getAsInt());
        assertNull(backend.state().driverOf(token));
        assertEquals("", SessionManager.getString("Id", app));
        assertFalse(MqttManager.checkConnection(app));
    }

    @Test
    public void logoutDuringATripIsRefusedAndTheDriverStaysSignedIn() throws Exception {
        // A trip with travel_status 2 is what this test uses as a trip in progress.
        TripManager.getInstance().setCurrentTrip(new Gson().fromJson("{\"trip_id\":5501,\"travel_status\":2}", Trip.class));

        profile.findViewById(R.id.profile_logout_btn).performClick();

        assertTrue(Host.waitUntil(() -> ShadowToast.showedToast("Finish the trip in progress before you log out"), 5000));
        // A refused logout leaves the hub open.
        assertFalse(profile.isFinishing());
        assertEquals("1001", SessionManager.getString("Id", app));
        assertTrue(MqttManager.checkConnection(app));
    }
}
