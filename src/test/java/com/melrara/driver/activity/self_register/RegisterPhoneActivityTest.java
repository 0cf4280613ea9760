/*
 * Covers phone registration for number 771234567. Five digits keep next disabled. A full number
 * sends a phone auth request and opens the OTP screen. A wrong OTP gives the "Invalid OTP" toast,
 * and the OTP the backend sent opens the document list. The registration's reference id ends up in
 * the session.
 */
package com.melrara.driver.activity.self_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class RegisterPhoneActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
    }

    @Test
    public void aNewNumberGetsAnOtpThatOpensTheRegistration() throws Exception {
        Activity phone = SelfRegSteps.phoneScreen();
        assertEquals(RegisterPhoneActivity.class, phone.getClass());
        SelfRegSteps.type(phone, R.id.contact_et, "77123");
        // "77123" is too short, so the next button stays disabled.
        assertFalse(phone.findViewById(R.id.next_btn).isEnabled());
        SelfRegSteps.type(phone, R.id.contact_et, "771234567");
        phone.findViewById(R.id.next_btn).performClick();

        Activity otp = SelfRegSteps.next();
        assertEquals(OTPRegisterActivity.class, otp.getClass());
        assertTrue(backend.lastCall("POST /v1/auth").body.contains("\"phone\":\"771234567\""));
        String sent = SelfRegSteps.sentOtp(backend, "771234567");
        // The wrong OTP is picked to differ from the sent one: "2222" if "1111" was sent,
        // otherwise "1111", so a mismatch is certain.
        SelfRegSteps.type(otp, R.id.otpPinView, sent.equals("1111") ? "2222" : "1111");
        otp.findViewById(R.id.next_btn).performClick();
        assertTrue(Host.waitUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()), 20000));

        SelfRegSteps.type(otp, R.id.otpPinView, sent);
        otp.findViewById(R.id.next_btn).performClick();
        assertEquals(DocumentListActivity.class, SelfRegSteps.next().getClass());
        // String.valueOf on the JSON element gives its JSON text, so for a numeric reference id
        // the session must hold its digits.
        assertEquals(String.valueOf(SelfRegSteps.registration(backend, "771234567").get("reference_id")),
                session.SessionManager.getValue("SR_REF_ID", otp));
    }
}
