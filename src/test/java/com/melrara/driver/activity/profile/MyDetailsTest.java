/*
 * Drives the driver's details screens in Robolectric against a stubbed backend, checking what they
 * show and that edits reach the backend. Each test starts from setUp, which adjusts the stub's
 * profile state, signs in and launches the splash screen until it starts its next activity, so a
 * session exists before any profile screen opens. Clicks on one screen start the next, and
 * Host.followNext hands back the activity that click started. Assertions compare view text with
 * the seeded profile, then read the stub's recorded calls and stored driver record. The email edit
 * must stay on the screen until the address is valid, and the primary mobile change is confirmed
 * with a one-time code read from the stub's state.
 */
package com.melrara.driver.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melrara.driver.R;
import com.melrara.driver.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;
import stubs.host.Host;

/** My details: personal and contact details, the email, the primary mobile with a code, the vehicle. */
@RunWith(RobolectricTestRunner.class)
public class MyDetailsTest {
    /**
     * Stub backend from Host.start; tests read its recorded calls and stored state to see what the
     * app sent.
     */
    private Backend backend;
    /**
     * Robolectric application, used for global settings and for its shadow, which records the
     * activities the app starts.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The stub is started first so the following lines can change its state before the app
        // reads any of it.
        backend = Host.start();
        // a driver who has not linked a bank account yet
        backend.state().find("profiles", "driver_id", "1001").add("finance", com.google.gson.JsonParser.parseString("{\"bank\": \"\", \"branch\": \"\", \"account_number\": \"N/A\", \"account_holder\": \"N/A\"}"));
        // the hub's vehicle entry shows the vehicle details while permanent vehicle change is off
        backend.state().obj("core_config").remove("permanent_vehicle_change_enabled");
        app = RuntimeEnvironment.getApplication();
        // Automatic date and time is set to on in the shadowed global settings before any screen
        // starts.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Host.signIn();
        Host.launch(SplashActivity.class);
        // getNextStartedActivity pops the recorded start, so later peeks and followNext calls see
        // only activities opened by the test itself.
        assertTrue(Host.waitUntil(() -> shadowOf(app).getNextStartedActivity() != null, 5000));
    }

    /**
     * Launches the hub and waits until the driver's name from the stub is shown, which signals the
     * profile has loaded; if it does not appear within 5000 the assertion fails the test.
     */
    private ProfileMainActivity openHub() throws Exception {
        ProfileMainActivity hub = Host.launch(ProfileMainActivity.newIntent(app));
        TextView name = hub.findViewById(R.id.profile_driver_name_txt);
        assertTrue(Host.waitUntil(() -> name.getText().toString().equals("Kasun Perera"), 5000));
        return hub;
    }

    private String text(android.app.Activity screen, int id) {
        // The cast throws ClassCastException if the id does not belong to a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Walks from the hub to my details to contact details. Each followNext takes the activity that
     * the preceding click started, so the clicks must run in this order.
     */
    private ContactDetailsActivity openContactDetails() throws Exception {
        openHub().findViewById(R.id.profile_myDetailsBtn).performClick();
        MyDetailsActivity details = (MyDetailsActivity) Host.followNext();
        details.findViewById(R.id.contact_details_lay).performClick();
        return (ContactDetailsActivity) Host.followNext();
    }

    @Test
    public void detailsShowThePersonAndTheVehicleAndTheEmailChangesOnceValid() throws Exception {
        ProfileMainActivity hub = openHub();
        hub.findViewById(R.id.profile_vehicleDetailsBtn).performClick();
        VehicleDetailsActivity vehicle = (VehicleDetailsActivity) Host.followNext();
        assertEquals("CAB-4521", text(vehicle, R.id.profile_license_edit));
        assertEquals("Axio", text(vehicle, R.id.profile_vehicle_model_edit));

        hub.findViewById(R.id.profile_myDetailsBtn).performClick();
        MyDetailsActivity details = (MyDetailsActivity) Host.followNext();
        // The licence notice appears only once the profile has loaded, so its visibility is
        // awaited before its text is compared.
        TextView licence = details.findViewById(R.id.driving_lic_expired_tv);
        assertTrue(Host.waitUntil(() -> licence.isShown(), 5000));
        assertEquals("Expires on 31-01-2027, renew it soon", licence.getText().toString());
        // The bank warning follows from the empty bank entry added in setUp; contact details carry
        // no warning.
        assertEquals(View.VISIBLE, details.findViewById(R.id.bank_info_warning_iv).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.contact_details_warning_iv).getVisibility());

        details.findViewById(R.id.personal_details_lay).performClick();
        PersonalDetailsNewActivity personal = (PersonalDetailsNewActivity) Host.followNext();
        assertEquals("Kasun Perera", text(personal, R.id.name_tv));
        assertEquals("1988-04-12", text(personal, R.id.dob_tv));

        // The details screen is still usable after the personal screen started, so the test clicks
        // it again without going back.
        details.findViewById(R.id.contact_details_lay).performClick();
        ContactDetailsActivity contact = (ContactDetailsActivity) Host.followNext();
        assertEquals("712345678", text(contact, R.id.primary_mobile_no_val_tv));
        assertEquals("12 Galle Road, Colombo 03", text(contact, R.id.address_val_tv));
        contact.findViewById(R.id.email_lay).performClick();
        EditEmailActivity email = (EditEmailActivity) Host.followNext();
        EditText emailField = email.findViewById(R.id.account_holder_edt);
        assertEquals("kasun@example.com", emailField.getText().toString());

        // an address without a domain is caught on the screen
        emailField.setText("kasun.perera@example");
        email.findViewById(R.id.update_cv).performClick();
        assertEquals(View.VISIBLE, email.findViewById(R.id.incorrect_email_tv).getVisibility());
        // lastCall returns null when no matching call was recorded, which proves the invalid
        // address was never sent.
        assertNull(backend.lastCall("PATCH /v1/driver/1001/profile"));

        emailField.setText("kasun.perera@example.com");
        email.findViewById(R.id.update_cv).performClick();
        // The save is awaited in two steps: first the PATCH reaches the stub, then the app starts
        // the contact screen again, which followNext picks up.
        assertTrue(Host.waitUntil(() -> backend.lastCall("PATCH /v1/driver/1001/profile") != null, 5000));
        assertTrue(Host.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        ContactDetailsActivity saved = (ContactDetailsActivity) Host.followNext();
        assertEquals("kasun.perera@example.com", text(saved, R.id.email_val_tv));
        // The stub's stored driver record holds the new email, not only the screen.
        assertEquals("kasun.perera@example.com", backend.state().driver("1001").get("email").getAsString());
    }

    @Test
    public void theNewPrimaryMobileTakesTheCodeSentToTheCurrentOne() throws Exception {
        ContactDetailsActivity contact = openContactDetails();
        contact.findViewById(R.id.primary_mobile_no_lay).performClick();
        EditPrimaryMobileActivity edit = (EditPrimaryMobileActivity) Host.followNext();
        EditText number = edit.findViewById(R.id.number_et);
        View update = edit.findViewById(R.id.update_cv);
        // The field starts with the stored number, without the leading zero or the country code.
        assertEquals("712345678", number.getText().toString());

        // eight digits are not a Sri Lankan mobile number
        number.setText("77111223");
        assertFalse(update.isEnabled());
        // Nine digits enable update, and the click opens a confirmation dialog instead of sending
        // at once.
        number.setText("771112233");
        update.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        EditPrimaryMobileOtpActivity otp = (EditPrimaryMobileOtpActivity) Host.followNext();
        // The code goes to the current number, shown in local form with its leading zero.
        assertTrue(text(otp, R.id.pls_enter_tv).contains("0712345678"));
        // The real code is read from the stub's otps entry for driver 1001, so the test does not
        // need to know how codes are made.
        String code = backend.state().obj("otps").getAsJsonObject("1001").get("otp").getAsString();

        EditText pin = otp.findViewById(R.id.otpPinView);
        // Picks a code that is surely wrong: 1001 if the real code is 1000, otherwise 1000.
        pin.setText(code.equals("1000") ? "1001" : "1000");
        otp.findViewById(R.id.verify_cv).performClick();
        assertTrue(Host.waitUntil(() -> ShadowToast.showedToast("The code is not valid"), 5000));
        // After the rejected code, the stored phone still holds the old number.
        assertEquals("0712345678", backend.state().driver("1001").get("phone").getAsString());

        pin.setText(code);
        otp.findViewById(R.id.verify_cv).performClick();
        assertTrue(Host.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        ContactDetailsActivity saved = (ContactDetailsActivity) Host.followNext();
        assertEquals("771112233", text(saved, R.id.primary_mobile_no_val_tv));
        // The PUT carries the country code 94 as its own field, and the stub stores the nine
        // digits with +94 in front.
        assertEquals("94", backend.lastCall("PUT /v2/driver/1001/update_contact").json().get("country_code").getAsString());
        assertEquals("+94771112233", backend.state().driver("1001").get("phone").getAsString());
    }
}
