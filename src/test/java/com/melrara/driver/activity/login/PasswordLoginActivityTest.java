/*
 * Walks the password screen through three attempts. A too-short password is refused locally, a
 * wrong one is refused by the backend, and the right one signs in. After the right one, the shift
 * is put in and the core config is loaded, both sent with the new token.
 */
package com.melrara.driver.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import session.SessionManager;
import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class PasswordLoginActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
    }

    @Test
    public void thePasswordSignsInPutsTheShiftInAndLoadsTheCoreConfig() throws Exception {
        Activity screen = LoginSteps.passwordScreen();
        Context app = RuntimeEnvironment.getApplication();
        View invalid = screen.findViewById(R.id.invalid_title);

        // too short: refused on the screen, nothing sent
        LoginSteps.type(screen, R.id.login_password_et, "abc");
        screen.findViewById(R.id.login_continue_pw_btn).performClick();
        assertEquals(View.VISIBLE, invalid.getVisibility());
        assertNull(backend.lastCall("POST /v1/auth/login"));

        // Clearing the field hides the invalid label again, so the next check starts from a hidden
        // label.
        LoginSteps.type(screen, R.id.login_password_et, "");
        assertEquals(View.GONE, invalid.getVisibility());
        LoginSteps.type(screen, R.id.login_password_et, "Wrong123");
        screen.findViewById(R.id.login_continue_pw_btn).performClick();
        // The wrong password reaches the backend first; only after that does the label reappear.
        assertTrue(Host.waitUntil(() -> backend.lastCall("POST /v1/auth/login") != null, 5000));
        assertTrue(Host.waitUntil(() -> invalid.getVisibility() == View.VISIBLE, 5000));
        assertEquals("", SessionManager.getString("Security_token", app));

        LoginSteps.type(screen, R.id.login_password_et, "Secret123");
        screen.findViewById(R.id.login_continue_pw_btn).performClick();
        // Both the config call and the shift change are awaited together, because either may
        // finish last.
        assertTrue(Host.waitUntil(() -> backend.lastCall("GET /v1/driver/1001/config") != null
                && "IN".equals(backend.state().driver("1001").get("shift").getAsString()), 5000));

        Backend.Request login = backend.lastCall("POST /v1/auth/login");
        // The login body carries the driver id as a number and includes device information.
        assertTrue(login.body.contains("\"driver_id\":1001") && login.body.contains("\"device_info\""));
        String token = SessionManager.getString("Security_token", app);
        assertEquals("1001", backend.state().driverOf(token));
        assertEquals("1001", SessionManager.getString("Id", app));
        // Both follow-up calls send the stored token as a Bearer header.
        assertEquals("Bearer " + token, backend.lastCall("PUT /v1/driver/1001/shift/IN").header("Authorization"));
        assertEquals("Bearer " + token, backend.lastCall("GET /v1/driver/1001/config").header("Authorization"));
    }

    @Test
    public void theEyeShowsTheMaskedPasswordAndMasksItAgain() throws Exception {
        LoginSteps.assertTheEyeShowsAndMasksThePassword(Host.launch(PasswordLoginActivity.class));
    }
}
