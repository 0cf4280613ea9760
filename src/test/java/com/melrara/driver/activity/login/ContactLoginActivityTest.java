/*
 * Drives the contact-number path for a driver without a password, from the contact screen through
 * the SMS-code screen to the password reset screen. A number the app refuses gets a toast. An
 * accepted number is sent to the reset endpoint as typed, and a wrong code shows the warning
 * before the sent code moves on.
 */
package com.melrara.driver.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class ContactLoginActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
    }

    @Test
    public void thePhoneNumberGetsACodeThatTheOtpScreenVerifies() throws Exception {
        // Without a password, the username step leads to the contact screen rather than the code
        // screen.
        backend.state().driver("1001").remove("password");
        Activity contact = LoginSteps.afterUsername("kasun1001");

        LoginSteps.type(contact, R.id.login_contact_et, "0719999999");
        contact.findViewById(R.id.login_contact_btn).performClick();
        // waitUntil returns whether the condition became true within the 5000 limit, so the toast
        // text itself is the assertion.
        assertTrue(Host.waitUntil(() -> "Invalid contact number!".equals(ShadowToast.getTextOfLatestToast()), 5000));

        LoginSteps.type(contact, R.id.login_contact_et, "712345678");
        contact.findViewById(R.id.login_contact_btn).performClick();
        Activity otp = LoginSteps.next();
        assertEquals(OtpLoginActivity.class, otp.getClass());
        // The nine-digit number is sent exactly as typed, with no leading zero added.
        assertTrue(backend.lastCall("POST /v1/login/reset_password").body.contains("\"mobile\":\"712345678\""));
        assertTrue(Host.texts(otp).contains("Enter the code we sent by SMS to 712345678"));

        LoginSteps.type(otp, R.id.otpPinView, LoginSteps.wrongOtp(backend, "1001"));
        otp.findViewById(R.id.loginOtpBtn).performClick();
        assertTrue(Host.waitUntil(() -> otp.findViewById(R.id.loginOtpWarningTv).getVisibility() == View.VISIBLE, 5000));

        LoginSteps.type(otp, R.id.otpPinView, LoginSteps.sentOtp(backend, "1001"));
        otp.findViewById(R.id.loginOtpBtn).performClick();
        assertEquals(ResetPwLoginActivity.class, LoginSteps.next().getClass());
        // The validation call carries the driver id as a JSON number, with no quotes.
        assertTrue(backend.lastCall("POST /v1/login/otp/validate").body.contains("\"driver_id\":1001"));
    }
}
