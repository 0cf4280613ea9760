/*
 * Sends a phone-number change from the edit-phone screen and checks two ways the OTP request can
 * fail. A plain error keeps the driver on the screen with a toast. A refused token signs the
 * driver out to the launch screen and clears the stored token.
 */
package com.melrara.driver.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.melrara.driver.R;
import com.melrara.driver.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import session.SessionManager;
import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class EditPhoneActivityTest {

    @Test
    public void anOtpTheBackendDoesNotSendKeepsTheDriverOnTheNumberWithTheError() throws Exception {
        Backend backend = Host.start();
        Host.signIn();
        EditPhoneActivity screen = Host.launch(EditPhoneActivity.class);
        ((EditText) screen.findViewById(R.id.profile_edit_phone_edt)).setText("0771234567");
        screen.findViewById(R.id.profile_edit_phone_next_btn).performClick();

        // the backend stand-in sends no reset_contact OTP: it answers 404, not 204
        assertTrue(Host.waitUntil(() -> ShadowToast.getLatestToast() != null || Host.nextScreen(), 20000));
        // Waiting for either a toast or a new screen lets both outcomes end the wait, so the
        // asserts that follow say which one happened instead of the wait timing out.
        assertNotNull(backend.lastCall("POST /v1/driver/1001/reset_contact"));
        assertFalse(Host.nextScreen());
        assertEquals("Error occured - OTP failed to generate!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOtpRequestWithAnExpiredSessionSignsTheDriverOut() throws Exception {
        Backend backend = Host.start();
        Host.signIn();
        EditPhoneActivity screen = Host.launch(EditPhoneActivity.class);
        // an hour and more has passed: the backend refuses the driver's token
        backend.state().data.addProperty("clock_offset_seconds", 4000);
        ((EditText) screen.findViewById(R.id.profile_edit_phone_edt)).setText("0771234567");
        screen.findViewById(R.id.profile_edit_phone_next_btn).performClick();

        assertTrue(Host.waitUntil(() -> ShadowToast.getLatestToast() != null || Host.nextScreen(), 20000));
        assertTrue(Host.nextScreen());
        assertEquals(LaunchActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // Signing out leaves Security_token stored as an empty string rather than the old token.
        assertEquals("", SessionManager.getString("Security_token", RuntimeEnvironment.getApplication()));
    }
}
