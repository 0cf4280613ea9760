/*
 * Checks that a driver whose device the backend marks blocked lands on the block screen after a
 * correct password, with no security token stored. The screen's call card then dials the number it
 * shows.
 */
package com.melrara.driver.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import session.SessionManager;
import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class DeviceBlockActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
    }

    @Test
    public void aBlockedDeviceLandsOnTheBlockScreenWhichCallsDriverCare() throws Exception {
        // The driver record gains device_status "B" before the login, which makes the password
        // step route to the block screen.
        backend.state().driver("1001").addProperty("device_status", "B");
        Activity password = LoginSteps.passwordScreen();
        LoginSteps.type(password, R.id.login_password_et, "Secret123");
        password.findViewById(R.id.login_continue_pw_btn).performClick();
        Activity blocked = LoginSteps.next();

        assertEquals(DeviceBlockActivity.class, blocked.getClass());
        assertTrue(Host.texts(blocked).contains("0117000000"));
        // An empty token means the blocked login left no session behind.
        assertEquals("", SessionManager.getString("Security_token", RuntimeEnvironment.getApplication()));

        // The CALL_PHONE permission is granted before the tap, so the tap is expected to start an
        // ACTION_CALL intent rather than a permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        blocked.findViewById(R.id.cvContactCallCenter).performClick();
        Intent call = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialed number must match the one shown on the screen.
        assertEquals("tel:0117000000", call.getDataString());
    }
}
