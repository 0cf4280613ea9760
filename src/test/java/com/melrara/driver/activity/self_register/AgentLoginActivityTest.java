/*
 * Covers agent login during self registration. Choosing the second spinner entry on the phone
 * screen opens agent login. A password differing only in letter case shows an error view. The
 * correct password leads to phone registration, sends the mobile number and stores company id 55
 * in the session. The second test reuses the shared password eye check from the login tests.
 */
package com.melrara.driver.activity.self_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import com.melrara.driver.R;
import com.melrara.driver.activity.login.LoginSteps;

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
public class AgentLoginActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
    }

    @Test
    public void anAgentSignsInAndRegistersForTheCompany() throws Exception {
        Activity phone = SelfRegSteps.phoneScreen();
        ((Spinner) phone.findViewById(R.id.spinner)).setSelection(1);
        Activity agent = SelfRegSteps.next();
        assertEquals(AgentLoginActivity.class, agent.getClass());
        // the host's spinner may report the one pick more than once
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            Host.idle();
        }

        SelfRegSteps.type(agent, R.id.contact_et, "771000001");
        SelfRegSteps.type(agent, R.id.login_password_et, "agent123");
        agent.findViewById(R.id.login_btn).performClick();
        // "agent123" differs from the accepted "Agent123" only in case, so the error view showing
        // means the check tells case apart.
        assertTrue(Host.waitUntil(() -> agent.findViewById(R.id.textView7).getVisibility() == View.VISIBLE, 20000));

        SelfRegSteps.type(agent, R.id.login_password_et, "Agent123");
        agent.findViewById(R.id.login_btn).performClick();
        assertEquals(RegisterPhoneActivity.class, SelfRegSteps.next().getClass());
        assertTrue(backend.lastCall("POST /v1/agent").body.contains("\"mobile_number\":\"771000001\""));
        // The company id is stored as the string "55" and read back with the agent activity as
        // context.
        assertEquals("55", SessionManager.getValue("SR_COMPANY_ID", agent));
    }

    @Test
    public void theEyeShowsTheMaskedPasswordAndMasksItAgain() throws Exception {
        LoginSteps.assertTheEyeShowsAndMasksThePassword(Host.launch(AgentLoginActivity.class));
    }
}
