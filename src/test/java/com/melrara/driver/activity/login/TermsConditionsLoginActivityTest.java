/*
 * Shows a driver with unaccepted terms the terms screen after the password. Accept stays disabled
 * until the agree box is ticked, and accepting posts the terms version, records acceptance and
 * starts the splash screen.
 */
package com.melrara.driver.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.melrara.driver.R;
import com.melrara.driver.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class TermsConditionsLoginActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
    }

    @Test
    public void newTermsAreShownAndAcceptedBeforeTheAppStarts() throws Exception {
        backend.state().driver("1001").addProperty("tou_accepted", false);
        Activity password = LoginSteps.passwordScreen();
        LoginSteps.type(password, R.id.login_password_et, "Secret123");
        password.findViewById(R.id.login_continue_pw_btn).performClick();
        Activity terms = LoginSteps.next();

        assertEquals(TermsConditionsLoginActivity.class, terms.getClass());
        // The terms text arrives after the screen opens, so the check polls for it.
        assertTrue(Host.waitUntil(() -> Host.texts(terms).contains(
                "Terms of use Drive safely, keep your documents valid and treat passengers with respect."), 5000));
        View accept = terms.findViewById(R.id.login_tc_btn);
        View agree = terms.findViewById(R.id.iagree_cb_login);
        // Accept starts disabled, before any tick.
        assertFalse(accept.isEnabled());

        // ticked, then unticked again: accepting is off
        agree.performClick();
        // A second tap unticks the box, so accept must be disabled again and nothing is posted.
        agree.performClick();
        assertFalse(accept.isEnabled());
        assertNull(backend.lastCall("POST /v1/login/tou"));

        agree.performClick();
        accept.performClick();
        assertEquals(SplashActivity.class, LoginSteps.next().getClass());
        assertTrue(terms.isFinishing());
        // The accepted version is sent as the number 3.
        assertTrue(backend.lastCall("POST /v1/login/tou").body.contains("\"tc_version\":3"));
        assertTrue(backend.state().driver("1001").get("tou_accepted").getAsBoolean());
    }
}
