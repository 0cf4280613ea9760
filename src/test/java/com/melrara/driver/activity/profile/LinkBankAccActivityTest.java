/*
 * Links a bank account from the form opened in ADD mode from the banner. It runs through the
 * confirmation dialog and the OTP screen to the screen that shows the account. The form needs its
 * checkbox ticked before it can be sent, and the OTP screen shows the driver's phone number. The
 * code is read from the backend's state, so the test can send a wrong code and then the right one.
 * It then checks that finance is stored only after the right one.
 */
package com.melrara.driver.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;
import stubs.host.Host;

/** The drawer's "link bank account" card: the older single-account form, its OTP and the result. */
@RunWith(RobolectricTestRunner.class)
public class LinkBankAccActivityTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        app = RuntimeEnvironment.getApplication();
        Host.signIn();
    }

    @Test
    public void linksTheAccountWithTheCodeSentToThePhoneAndShowsIt() throws Exception {
        LinkBankAccActivity form = Host.launch(new Intent(app, LinkBankAccActivity.class)
                .putExtra("operation", "ADD").putExtra("from", "banner"));
        assertTrue(Host.waitUntil(() -> ((AutoCompleteTextView) form.findViewById(R.id.bank_name_filled_exposed_dropdown)).getAdapter() != null, 20000));

        ((EditText) form.findViewById(R.id.account_holder_edt)).setText("K Perera");
        Host.pick(form.findViewById(R.id.bank_name_filled_exposed_dropdown), 1);
        Host.pick(form.findViewById(R.id.bank_branch_filled_exposed_dropdown), 1);
        ((EditText) form.findViewById(R.id.bank_account_edit_phone_edt)).setText("112233445566");
        // With every field filled, the submit button stays disabled until checkBox2 is ticked.
        assertFalse(form.findViewById(R.id.submit_update_bank_details_btn).isEnabled());
        form.findViewById(R.id.checkBox2).performClick();
        form.findViewById(R.id.submit_update_bank_details_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(Host.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
        Activity otp = Host.followNext();
        assertTrue(Host.texts(otp).toString(), Host.texts(otp).get(0).contains("0712345678"));
        // The OTP generated for driver 1001 is read from the backend's otps record, so the test
        // needs no fixed code.
        String code = backend.state().obj("otps").getAsJsonObject("1001").get("otp").getAsString();

        // a wrong code is refused and nothing is saved
        ((EditText) otp.findViewById(R.id.otpPinView)).setText(code.equals("1111") ? "2222" : "1111");
        otp.findViewById(R.id.verify_cv).performClick();
        assertTrue(Host.waitUntil(() -> ShadowToast.showedToast("The code is not valid"), 20000));
        // A refused code leaves the driver without any finance record.
        assertNull(backend.state().driver("1001").get("finance"));

        ((EditText) otp.findViewById(R.id.otpPinView)).setText(code);
        otp.findViewById(R.id.verify_cv).performClick();
        assertTrue(Host.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
        Activity shown = Host.followNext();

        assertEquals(ShowBankAccActivity.class, shown.getClass());
        assertTrue(Host.texts(shown).containsAll(java.util.Arrays.asList("K Perera", "Commercial Bank", "Negombo", "112233445566")));
        // The accepted code travels in the Otp header of the v2 bank-details PUT, and the bank and
        // branch at index 1 of their lists are what get stored.
        assertEquals(code, backend.lastCall("PUT /v2/driver/1001/update_bank_details").header("Otp"));
        JsonObject finance = backend.state().driver("1001").getAsJsonObject("finance");
        assertEquals("Commercial Bank", finance.get("bank").getAsString());
        assertEquals("Negombo", finance.get("branch").getAsString());
        assertEquals("112233445566", finance.get("account_number").getAsString());
    }
}
