/*
 * Robolectric tests of what SplashActivity does for a driver who is already signed in, run against
 * the stub backend and broker that Host.start brings up. setUp starts the stub, turns automatic
 * time on and signs in, so each test begins from a stored session. Each test then changes the
 * stub's state (service availability, clock offset) or delivers a push before launching the
 * splash. Each test checks the next activity that was started, the requests the stub recorded and
 * the values left in SessionManager. nextStarted is the common way to wait for the splash's
 * hand-off.
 */
package com.melrara.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.melrara.driver.R;
import com.melrara.driver.config.firebase.DriverFCMService;
import com.melrara.driver.sendbird.activity.IncomingCallActivity;
import com.sendbird.calls.SendBirdCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import session.SessionManager;
import stubs.backend.Backend;
import stubs.host.Host;

/** The start of a signed-in driver: core config, the ongoing-trip check, tokens, service errors. */
@RunWith(RobolectricTestRunner.class)
public class SignedInStartTest {
    /**
     * Stub server returned by Host.start; it records every request and holds the state the tests
     * change through state().
     */
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        app = RuntimeEnvironment.getApplication();
        // Automatic date and time is switched on before sign-in, so every launch in these tests
        // sees it set.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Host.signIn();
    }

    /**
     * Polls for up to 5000 ms and returns the first started intent; a timeout leaves the slot
     * null.
     */
    private Intent nextStarted() throws InterruptedException {
        // A one-element array lets the lambda store the intent it found, because a lambda cannot
        // assign a local variable.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the value that ends the wait
        // must be kept, not fetched again.
        Host.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 5000);
        return next[0];
    }

    @Test
    public void coreConfigAndOngoingCheckLeadToTheDashboard() throws Exception {
        // The token is read before launch so the Authorization header of the config request can be
        // compared with it.
        String token = SessionManager.getString("Security_token", app);
        Host.launch(SplashActivity.class);

        assertEquals(DashBoardActivity.class.getName(), nextStarted().getComponent().getClassName());
        // lastCall is keyed by method and path; 1001 is the driver id the signed-in session
        // carries.
        Backend.Request config = backend.lastCall("GET /v1/driver/1001/config");
        assertEquals("Bearer " + token, config.header("Authorization"));
        assertEquals("1001", config.query.get("driverId"));
        assertNotNull(backend.lastCall("GET /v1/driver/1001/ongoing/multiple"));
        // what the app later connects MQTT with
        assertEquals(Host.broker().url(), SessionManager.getValue("mqtt_broker_url", app));
        // Only the length of the stored key is checked: 32 characters.
        assertEquals(32, SessionManager.getValue("mqtt_hashed_key", app).length());
        // The retry waits are stored as JSON array text, in seconds; the first of them is the 5 s
        // wait the error-screen test relies on.
        assertEquals("[5,10,60,300]", SessionManager.getValue("service_error_retry_intervals", app));

        // the next start also reports the driver as reachable for calls (driver_call_type 1)
        Host.launch(SplashActivity.class);
        // This is the second launch in the test, the one the comment above expects to send the
        // call-status update.
        assertTrue(Host.waitUntil(() -> backend.lastCall("PUT /v1/driver/1001/data-call-status/update") != null, 5000));
        // The stub keeps the reported availability in the driver's record, so this checks what the
        // backend stored, not only that a request was made.
        assertEquals(true, backend.state().driver("1001").get("data_call_available").getAsBoolean());
    }

    @Test
    public void anUnavailableServiceOpensTheErrorScreenWhichRetriesUntilItAnswers() throws Exception {
        // With this flag set, the stub stops answering normally, and the splash is expected to
        // route to the error screen.
        backend.state().data.addProperty("service_unavailable", true);
        Host.launch(SplashActivity.class);

        Intent error = nextStarted();
        assertEquals(GeneralServiceErrorActivity.class.getName(), error.getComponent().getClassName());
        // Robolectric only records started intents, so the error screen is created here from the
        // recorded intent.
        GeneralServiceErrorActivity screen = Host.launch(error);
        TextView retry = screen.findViewById(R.id.txtRetry);
        TextView countDown = screen.findViewById(R.id.txtCountDown);
        // The screen is expected to ping the service on its own before the driver taps anything.
        assertTrue(Host.waitUntil(() -> backend.lastCall("GET /v1/ping") != null, 20000));

        // a retry while the service is still down starts the first wait (5 s)
        retry.performClick();
        // While a countdown runs, the retry button is hidden and the countdown text replaces it.
        assertTrue(Host.waitUntil(() -> retry.getVisibility() == View.GONE, 20000));
        assertEquals(View.VISIBLE, countDown.getVisibility());
        assertTrue(countDown.getText().toString().contains("seconds"));

        // Clearing the flag lets the next ping succeed, and the retry button comes back once the
        // wait ends.
        backend.state().data.addProperty("service_unavailable", false);
        assertTrue(Host.waitUntil(() -> retry.getVisibility() == View.VISIBLE, 20000));
        retry.performClick();
        assertTrue(Host.waitUntil(screen::isFinishing, 20000));
        // A successful retry resets the stored attempt counter to "0".
        assertEquals("0", SessionManager.getValue("DRIVER_SERVICE_ERROR_RETRY_ATTEMPTS", app));
    }

    @Test
    public void aTokenDueForRefreshIsRenewedThroughTheBackend() throws Exception {
        String token = SessionManager.getString("Security_token", app);
        // An offset of 2800 s ages the token enough to be refreshed while the dashboard still
        // opens; the next test's 4000 s is handled as expired instead.
        backend.state().data.addProperty("clock_offset_seconds", 2800);
        Host.launch(SplashActivity.class);

        assertEquals(DashBoardActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(Host.waitUntil(() -> !token.equals(SessionManager.getString("Security_token", app)), 5000));
        // The refresh request must carry the old token as its bearer.
        assertTrue(backend.calls().stream().anyMatch(r -> r.path.equals("/v1/auth/refresh") && ("Bearer " + token).equals(r.header("Authorization"))));
        // The stub maps the new token back to driver 1001, so the renewed session still belongs to
        // the same driver.
        assertEquals("1001", backend.state().driverOf(SessionManager.getString("Security_token", app)));
    }

    @Test
    public void anExpiredTokenWhoseRefreshIsRefusedSignsTheDriverOut() throws Exception {
        String token = SessionManager.getString("Security_token", app);
        backend.state().data.addProperty("clock_offset_seconds", 4000);
        SplashActivity splash = Host.launch(SplashActivity.class);

        assertEquals(LaunchActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The splash finishes itself as it hands over to LaunchActivity.
        assertTrue(splash.isFinishing());
        assertTrue(Host.waitUntil(() -> backend.lastCall("POST /v1/auth/refresh") != null, 3000));
        // Signing out clears both the id and the token to empty strings.
        assertEquals("", SessionManager.getString("Id", app));
        assertEquals("", SessionManager.getString("Security_token", app));
        // The stub still knows the old token, so the sign-out checked here is the one done on the
        // phone.
        assertNotEquals(null, backend.state().driverOf(token));
    }

    @Test
    public void aCallStillRingingIsHandedBackToTheCallScreen() throws Exception {
        // A push like the one the calls service sends; it is handed straight to the service's
        // onMessageReceived.
        Bundle push = new Bundle();
        push.putString("sendbird_call", "{\"call_id\":\"call-88\",\"caller_id\":\"p_77\",\"callee_id\":\"d_1001\"}");
        Robolectric.setupService(DriverFCMService.class).onMessageReceived(new RemoteMessage(push));
        assertEquals(IncomingCallActivity.class.getName(), nextStarted().getComponent().getClassName());
        try {
            // the driver opens the app from the launcher while the call still rings
            SplashActivity splash = Host.launch(SplashActivity.class);

            // No polling here: the hand-back intent must already be queued when launch returns.
            Intent call = shadowOf(app).getNextStartedActivity();
            assertEquals(IncomingCallActivity.class.getName(), call.getComponent().getClassName());
            assertEquals("call-88", call.getStringExtra("call_id"));
            assertTrue(splash.isFinishing());
            // The splash leaves without loading the core config.
            assertNull(backend.lastCall("GET /v1/driver/1001/config"));
        } finally {
            // The call is ended even when an assertion above fails.
            SendBirdCall.getCall("call-88").end();
        }
    }
}
