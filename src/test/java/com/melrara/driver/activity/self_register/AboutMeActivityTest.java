/*
 * Covers the about-me step of self registration for number 772222222, starting from the registered
 * summary screen. Moving on opens the about-me screen, which must request config with the
 * additional-information operation. Save stays disabled for empty text. Submitting stores the text
 * in the registration and marks it submitted. The exit button then leads to username login.
 */
package com.melrara.driver.activity.self_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.melrara.driver.R;
import com.melrara.driver.activity.login.UsernameLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class AboutMeActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
    }

    @Test
    public void theAboutMeTextIsSubmittedAndTheDriverLeaves() throws Exception {
        Activity summary = SelfRegSteps.registered(backend, "772222222");
        summary.findViewById(R.id.next_btn).performClick();
        Activity about = SelfRegSteps.next();
        assertEquals(AboutMeActivity.class, about.getClass());
        // The config call may not have happened yet, so lastCall is checked for null before its
        // operations query is searched.
        assertTrue(Host.waitUntil(() -> backend.lastCall("GET /v2/config") != null
                && backend.lastCall("GET /v2/config").query.get("operations").contains("RETRIEVE_ADDITIONAL_INFORMATION"), 20000));

        // Typing one character and then clearing it checks that save turns disabled again after
        // text is removed, not only at the start.
        SelfRegSteps.type(about, R.id.about_me_et, "x");
        SelfRegSteps.type(about, R.id.about_me_et, "");
        assertFalse(about.findViewById(R.id.save_btn).isEnabled());
        SelfRegSteps.type(about, R.id.about_me_et, "I have driven in Colombo for eight years");
        about.findViewById(R.id.save_btn).performClick();
        // The exit layout becomes visible once saving is done, so backend state is read only after
        // this wait.
        assertTrue(Host.waitUntil(() -> about.findViewById(R.id.exit_lay).getVisibility() == View.VISIBLE, 20000));
        JsonObject registration = SelfRegSteps.registration(backend, "772222222");
        assertEquals("I have driven in Colombo for eight years", registration.getAsJsonObject("about_me").get("about_me").getAsString());
        assertTrue(registration.get("submitted").getAsBoolean());

        about.findViewById(R.id.exit_btn).performClick();
        assertEquals(UsernameLoginActivity.class, SelfRegSteps.next().getClass());
    }
}
