/*
 * Covers the SMS-code screen. A wrong code shows the warning and stores no token. The sent code
 * signs the driver in, stores the id and a token the backend maps to that driver, and puts the
 * shift in. With the terms marked unaccepted, the sign-in continues to the terms screen.
 */
package com.melrara.driver.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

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
public class OtpLoginActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
    }

    @Test
    public void theSmsCodeSignsTheDriverInAndAWrongOneIsRefused() throws Exception {
        // Setting tou_accepted to false is what routes the successful sign-in to the terms screen
        // at 303.
        backend.state().driver("1001").addProperty("tou_accepted", false);
        Activity otp = LoginSteps.afterUsername("kasun1001");
        Context app = RuntimeEnvironment.getApplication();

        LoginSteps.type(otp, R.id.otpPinView, LoginSteps.wrongOtp(backend, "1001"));
        otp.findViewById(R.id.loginOtpBtn).performClick();
        assertTrue(Host.waitUntil(() -> otp.findViewById(R.id.loginOtpWarningTv).getVisibility() == View.VISIBLE, 5000));
        // An empty token shows the refused code created no session.
        assertEquals("", SessionManager.getString("Security_token", app));

        String code = LoginSteps.sentOtp(backend, "1001");
        LoginSteps.type(otp, R.id.otpPinView, code);
        otp.findViewById(R.id.loginOtpBtn).performClick();
        Activity next = LoginSteps.next();

        assertEquals(TermsConditionsLoginActivity.class, next.getClass());
        // The code appears unquoted, so it is sent as a JSON number.
        assertTrue(backend.lastCall("POST /v1/auth/otp/login").body.contains("\"otp\":" + code));
        assertEquals("1001", SessionManager.getString("Id", app));
        // The stored token must be one the backend issued for driver 1001.
        assertEquals("1001", backend.state().driverOf(SessionManager.getString("Security_token", app)));
        // The shift changes after the sign-in rather than with it, so the check polls.
        assertTrue(Host.waitUntil(() -> backend.state().driver("1001").get("shift").getAsString().equals("IN"), 5000));
    }

    @Test
    public void theKeyboardsDoneWithNoCodeShowsTheWarning() throws Exception {
        Activity otp = LoginSteps.afterUsername("kasun1001");

        ((TextView) otp.findViewById(R.id.otpPinView)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(View.VISIBLE, otp.findViewById(R.id.loginOtpWarningTv).getVisibility());
    }
}
