/*
 * Checks the copied password screen: a correct password puts the shift in, both in the local shift
 * cache and on the backend. Its eye button toggles masking just as the main password screen's
 * does.
 */
package com.melrara.driver.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.melrara.driver.R;
import com.melrara.driver.repository.cache.ShiftStatusCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class PasswordLoginActivityCopyTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
    }

    @Test
    public void thePasswordSignsInAndTheShiftPutInIsKept() throws Exception {
        // The username step runs first, but its returned screen is not used; the copy screen is
        // launched directly after it.
        LoginSteps.afterUsername("kasun1001");
        Activity screen = Host.launch(PasswordLoginActivityCopy.class);
        Context app = RuntimeEnvironment.getApplication();

        LoginSteps.type(screen, R.id.login_password_et, "Secret123");
        screen.findViewById(R.id.login_continue_pw_btn).performClick();
        // The cache value 1 is paired with the backend's "IN" checked on the next line.
        assertTrue(Host.waitUntil(() -> ShiftStatusCache.getInstance(app).getShiftStatus() == 1, 5000));
        assertEquals("IN", backend.state().driver("1001").get("shift").getAsString());
    }

    @Test
    public void theEyeShowsTheMaskedPasswordAndMasksItAgain() throws Exception {
        LoginSteps.assertTheEyeShowsAndMasksThePassword(Host.launch(PasswordLoginActivityCopy.class));
    }
}
