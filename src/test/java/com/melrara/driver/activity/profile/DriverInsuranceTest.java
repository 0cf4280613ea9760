/*
 * Walks the insurance switch from the profile hub and checks the screen, toasts, dialogs and the
 * stored insurance_status together. Each step needs the one before it. The status GET must have
 * answered before the switch is read. The terms checkbox must be ticked before a toggle reaches
 * the confirm dialog. Each accepted dialog is then checked both on the switch and in the driver's
 * profile record.
 */
package com.melrara.driver.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melrara.driver.R;
import com.melrara.driver.activity.profile.driver_insurance.DriverInsuranceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;
import stubs.host.Host;

/** Driver insurance: turned on and off from the profile hub, once its terms are accepted. */
@RunWith(RobolectricTestRunner.class)
public class DriverInsuranceTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The backend is started before the driver is signed in, and both happen before any screen
        // launches, so the first requests find it running.
        backend = Host.start();
        app = RuntimeEnvironment.getApplication();
        Host.startSignedIn();
    }

    /** A driver's touch on the switch (the screen acts only on pressed changes), then the dialog's answer. */
    private void toggle(CompoundButton toggle) {
        toggle.setPressed(true);
        toggle.performClick();
        toggle.setPressed(false);
    }

    /**
     * Reads the profile record whose driver_id is 1001 from the backend's state, so assertions see
     * what was stored rather than what the screen shows.
     */
    private String status() {
        return backend.state().find("profiles", "driver_id", "1001").get("insurance_status").getAsString();
    }

    @Test
    public void theInsuranceIsTurnedOnAndOffOnceItsTermsAreAccepted() throws Exception {
        ProfileMainActivity hub = Host.launch(ProfileMainActivity.newIntent(app));
        TextView name = hub.findViewById(R.id.profile_driver_name_txt);
        assertTrue(Host.waitUntil(() -> name.getText().toString().equals("Kasun Perera"), 20000));
        hub.findViewById(R.id.profile_insuranceBtn).performClick();
        DriverInsuranceActivity screen = (DriverInsuranceActivity) Host.followNext();
        CompoundButton toggle = screen.findViewById(R.id.insuranceToggle);
        TextView state = screen.findViewById(R.id.insuranceToggleText);
        // Waiting for the status request and then idling lets its reply reach the switch; reading
        // isChecked earlier could pass on the switch's default state alone.
        assertTrue(Host.waitUntil(() -> backend.lastCall("GET /v1/driver/1001/insurance/status") != null, 20000));
        Host.idle();
        assertFalse(toggle.isChecked());

        // the terms are not accepted yet: nothing is sent
        toggle(toggle);
        assertEquals(screen.getString(R.string.insurance_tc_accept_message), ShadowToast.getTextOfLatestToast());
        assertFalse(toggle.isChecked());
        // With no recorded POST and the switch still off, the refused tap is shown to have changed
        // nothing.
        assertNull(backend.lastCall("POST /v1/driver/1001/insurance/update"));

        screen.findViewById(R.id.insuranceTCTextView).performClick();
        assertEquals(InsuranceTermsAndConditionsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.insuranceTCCheckBox).performClick();
        toggle(toggle);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The switch turns on only after the reply, so the test waits for it before reading the
        // stored "OPT_IN" and the activated label.
        assertTrue(Host.waitUntil(toggle::isChecked, 20000));
        assertEquals("OPT_IN", status());
        assertEquals(screen.getString(R.string.policy_activated), state.getText().toString());

        toggle(toggle);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitUntil(() -> !toggle.isChecked(), 20000));
        assertEquals("OPT_OUT", status());
    }
}
