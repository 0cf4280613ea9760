/*
 * Drives a new driver from the self-registration phone screen to the OTP step, opens that step's
 * help screen, and checks that it loads the messages for the OTP stage key. It then checks that
 * the screen refuses a blank issue and sends a typed issue to the stub backend. Reopened
 * afterwards, the help screen must say the issue was submitted and show no form. The SelfRegSteps
 * helpers wait for each started screen, so the steps must follow the app's own order.
 */
package com.melrara.driver.activity.self_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class SelfRegHelpActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // The stub host is started before each test, and its backend is kept so the test can read
        // the calls it received and the state it stored.
        backend = Host.start();
    }

    @Test
    public void theStepsHelpIsShownAndAnIssueIsReported() throws Exception {
        Activity phone = SelfRegSteps.phoneScreen();
        SelfRegSteps.type(phone, R.id.contact_et, "771234567");
        phone.findViewById(R.id.next_btn).performClick();
        Activity otp = SelfRegSteps.next();
        otp.findViewById(R.id.question_mark_iv).performClick();
        Activity help = SelfRegSteps.next();
        assertEquals(SelfRegHelpActivity.class, help.getClass());
        // Both the messages request and the filled name text are awaited, because the help text
        // arrives after the screen has opened.
        assertTrue(Host.waitUntil(() -> backend.lastCall("GET /v1/messages") != null
                && !((TextView) help.findViewById(R.id.name_tv)).getText().toString().isEmpty(), 20000));
        // The keys query names the OTP capture stage. The same key is checked later as the stored
        // issue's stage_key.
        assertEquals("SR_OTP_CAPTURE_SC", backend.lastCall("GET /v1/messages").query.get("keys"));

        // nothing sent yet: the issue can be written, and nothing says it was submitted
        assertEquals(View.VISIBLE, help.findViewById(R.id.submit_cv).getVisibility());
        assertFalse(Host.texts(help).contains(help.getString(R.string.submitted)));

        // Text made only of spaces counts as empty, so submit must stay disabled.
        SelfRegSteps.type(help, R.id.issue_et, "   ");
        assertFalse(help.findViewById(R.id.submit_cv).isEnabled());
        SelfRegSteps.type(help, R.id.issue_et, "The code never came");
        help.findViewById(R.id.submit_cv).performClick();
        // Submitting finishes the help screen, so the toast and the first sr_issues record are
        // only checked after that.
        assertTrue(Host.waitUntil(help::isFinishing, 20000));
        assertEquals(help.getString(R.string.srr_submit_issue_success_msg), ShadowToast.getTextOfLatestToast());
        JsonObject issue = backend.state().arr("sr_issues").get(0).getAsJsonObject();
        assertEquals("The code never came", issue.get("description").getAsString());
        assertEquals("SR_OTP_CAPTURE_SC", issue.get("stage_key").getAsString());

        // the step's help opened again says the issue was submitted, and takes no second one
        otp.findViewById(R.id.question_mark_iv).performClick();
        // The OTP screen is still open beneath, so tapping its question mark again starts a new
        // help screen, which must show the submitted state.
        Activity again = SelfRegSteps.next();
        assertTrue(Host.texts(again).contains(again.getString(R.string.submitted)));
        assertEquals(View.GONE, again.findViewById(R.id.submit_cv).getVisibility());
    }
}
