package com.melrara.driver.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.melrara.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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

        // the backend stand-in serves no reset_contact: it answers 404, not 204
        assertTrue(Host.waitUntil(() -> ShadowToast.getLatestToast() != null || Host.nextScreen(), 20000));
        assertNotNull(backend.lastCall("POST /v1/driver/1001/reset_contact"));
        assertFalse(Host.nextScreen());
        assertEquals("Error occured - OTP failed to generate!", ShadowToast.getTextOfLatestToast());
    }
}
