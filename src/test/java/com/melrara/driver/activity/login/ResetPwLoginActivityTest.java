/*
 * Replaces a forgotten password end to end: password screen, contact number, SMS code, then the
 * reset form. The form refuses mismatched entries and a 5-character password without calling the
 * backend. A matching valid pair saves the new password and returns to the username screen, where
 * signing in with it works.
 */
package com.melrara.driver.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ResetPwLoginActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
    }

    @Test
    public void aForgottenPasswordIsReplacedThroughAnSmsCode() throws Exception {
        Activity password = LoginSteps.passwordScreen();
        password.findViewById(R.id.reset_password_btn).performClick();
        // The reset link opens the contact screen directly, so no wait is needed.
        Activity contact = Host.followNext();
        LoginSteps.type(contact, R.id.login_contact_et, "0712345678");
        contact.findViewById(R.id.login_contact_btn).performClick();
        // The typed number matches the phone the backend holds for driver 1001, the same number
        // shown on the code screen in the username tests.
        Activity otp = LoginSteps.next();
        LoginSteps.type(otp, R.id.otpPinView, LoginSteps.sentOtp(backend, "1001"));
        otp.findViewById(R.id.loginOtpBtn).performClick();
        Activity reset = LoginSteps.next();
        assertEquals(ResetPwLoginActivity.class, reset.getClass());

        LoginSteps.type(reset, R.id.reset_pw_password, "NewPass77");
        LoginSteps.type(reset, R.id.reset_pw_confirm, "NewPass78");
        reset.findViewById(R.id.reset_pw_submit).performClick();
        // NewPass77 and NewPass78 differ by one character, and that is enough for the mismatch
        // message.
        assertTrue(Host.texts(reset).contains("The passwords do not match."));

        LoginSteps.type(reset, R.id.reset_pw_password, "New12");
        LoginSteps.type(reset, R.id.reset_pw_confirm, "New12");
        reset.findViewById(R.id.reset_pw_submit).performClick();
        // New12 has 5 characters, one below the 6 to 20 range in the message.
        assertTrue(Host.texts(reset).contains("The password must have 6 to 20 characters."));
        // Neither refused attempt sent an update request.
        assertNull(backend.lastCall("POST /v1/login/update_password"));

        LoginSteps.type(reset, R.id.reset_pw_password, "NewPass77");
        LoginSteps.type(reset, R.id.reset_pw_confirm, "NewPass77");
        reset.findViewById(R.id.reset_pw_submit).performClick();

        assertEquals(UsernameLoginActivity.class, LoginSteps.next().getClass());
        assertTrue(reset.isFinishing());
        assertEquals("NewPass77", backend.state().driver("1001").get("password").getAsString());
        // Signing in with the new password confirms the backend accepts it.
        Host.signIn("1001", "NewPass77");
    }
}
