/*
 * Drives the fatigue alert end to end. A helper opens the splash screen so that a screen is open,
 * hands a push message tagged FATIGUE directly to the app's messaging service, and returns the
 * alert screen that the push starts. One test taps OK and checks that the acknowledgement POST
 * reached the stub backend and was stored with the driver's id. The other revokes the session
 * token first, so the backend refuses the POST, the alert must stay open with a toast, and nothing
 * may be stored.
 */
package com.melrara.driver.activity.driverfatigue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.melrara.driver.R;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.config.firebase.DriverFCMService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import session.SessionManager;
import stubs.backend.Backend;
import stubs.host.Host;

/** A FATIGUE push reaches an open screen, which opens the alert; the driver acknowledges it. */
@RunWith(RobolectricTestRunner.class)
public class FatigueAlertActivityTest {
    private Backend backend;
    /**
     * Application context, used to build intents and to read the stored session token.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        Host.signIn();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Requires the sign-in from setUp, because both the acknowledgement and the token revocation
     * depend on that session.
     */
    private FatigueAlertActivity alert() throws Exception {
        // Launches the splash screen first, because the push must reach an open screen for the
        // alert to start.
        Host.launch(new Intent(app, SplashActivity.class).putExtra("ignoreInitLoader", true));
        Bundle push = new Bundle();
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "Take a break");
        push.putString("gcm.n.body", "You have been driving long");
        push.putString("gcm.n.tag", "FATIGUE");
        // The payload gives 4 hours and 30 minutes both as numbers and as a ready-made string; the
        // test expects the numbers to appear as "4 h 30 min" and the string to appear verbatim.
        push.putString("data", "{\"hours\":4,\"minutes\":30,\"time_str\":\"4 hours 30 minutes on the road\"}");
        // Calling onMessageReceived on a service built by Robolectric bypasses real delivery;
        // Host.idle then runs the work that this call posts, so the alert has been started before
        // followNext.
        Robolectric.setupService(DriverFCMService.class).onMessageReceived(new RemoteMessage(push));
        Host.idle();
        return (FatigueAlertActivity) Host.followNext();
    }

    @Test
    public void theDriverAcknowledgesTheAlert() throws Exception {
        FatigueAlertActivity alert = alert();
        assertTrue(Host.texts(alert).containsAll(List.of("4 hours 30 minutes on the road",
                "You have been driving for 4 h 30 min.", "Please take a break before your next trip.", "OK")));

        alert.findViewById(R.id.fatigue_ok).performClick();
        assertTrue(Host.waitUntil(alert::isFinishing, 20000));
        assertTrue(backend.lastCall("POST /v1/fatigue/ack") != null);
        // 1001 is the signed-in driver's id, the same id the other tests use in their backend
        // paths.
        assertEquals(1001, backend.state().arr("fatigue_acks").get(0).getAsJsonObject().get("driver_id").getAsInt());
    }

    @Test
    public void anAcknowledgementTheServerRefusesKeepsTheAlertOpen() throws Exception {
        FatigueAlertActivity alert = alert();
        // Revoking the token stored under "Security_token" makes the backend refuse the next
        // authenticated call, which here is the acknowledgement.
        backend.state().revokeToken(SessionManager.getString("Security_token", app));

        alert.findViewById(R.id.fatigue_ok).performClick();
        assertTrue(Host.waitUntil(() -> backend.lastCall("POST /v1/fatigue/ack") != null, 20000));
        // The call is recorded before the app handles the refusal, so a fixed 300 ms pause gives
        // the toast time to show.
        Host.waitUntil(() -> false, 300);

        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(alert.isFinishing());
        // An empty "fatigue_acks" array shows that the refused request stored nothing.
        assertEquals(0, backend.state().arr("fatigue_acks").size());
    }
}
