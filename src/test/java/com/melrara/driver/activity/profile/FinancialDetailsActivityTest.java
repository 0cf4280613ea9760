/*
 * Checks the bank details screen, started with a ProfileResponse in the "ProfileDataObj" extra,
 * and its update form. The first test reads the shown texts in order and sends the form empty. It
 * then fills the form from the bank and branch dropdowns once the bank list has loaded. Finally it
 * checks the stored finance record, the done dialog and the return to the hub. The second test
 * leaves out the holder name and expects nothing to be sent.
 */
package com.melrara.driver.activity.profile;

import static org.junit.Assert.assertEquals;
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
import com.melrara.driver.repository.api.response.ProfileResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.backend.Backend;
import stubs.host.Host;

/** The older bank details screen (started from its own intent with the profile) and its update form. */
@RunWith(RobolectricTestRunner.class)
public class FinancialDetailsActivityTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        app = RuntimeEnvironment.getApplication();
        Host.signIn();
    }

    @Test
    public void theBankDetailsAreShownAndUpdated() throws Exception {
        // The profile is built by hand, so the screen shows exactly these four values after its
        // heading, in the order Host.texts returns them.
        ProfileResponse profile = new ProfileResponse();
        profile.setBank("Sampath Bank");
        profile.setBranch("Nugegoda");
        profile.setAccountNumber("4455667788");
        profile.setHolderName("Kasun Perera");
        Activity details = Host.launch(new Intent(app, FinancialDetailsActivity.class).putExtra("ProfileDataObj", profile));
        assertEquals(List.of("Bank details", "Sampath Bank", "Nugegoda", "4455667788", "Kasun Perera"), Host.texts(details));

        details.findViewById(R.id.profile_edit_bank_branch_btn).performClick();
        Activity update = Host.followNext();
        AutoCompleteTextView banks = update.findViewById(R.id.bank_name_filled_exposed_dropdown);
        // The dropdowns can only be picked from once the bank list has loaded and the adapter is
        // set.
        assertTrue(Host.waitUntil(() -> banks.getAdapter() != null, 20000));

        // nothing filled in yet
        update.findViewById(R.id.submit_update_bank_details_btn).performClick();
        assertTrue(ShadowToast.showedToast("Required fields missing!"));
        // The pattern matches any path ending in update_bank_details, so no such PUT of any
        // version was sent.
        assertNull(backend.lastCall("PUT .*/update_bank_details"));

        // Bank index 0 and branch index 1 are the values later found in the stored finance record.
        Host.pick(banks, 0);
        Host.pick(update.findViewById(R.id.bank_branch_filled_exposed_dropdown), 1);
        ((EditText) update.findViewById(R.id.bank_account_edit_phone_edt)).setText("9988776655");
        ((EditText) update.findViewById(R.id.account_holder_edt)).setText("Kasun Perera");
        update.findViewById(R.id.submit_update_bank_details_btn).performClick();

        // The done dialog appears only after the reply, so the test waits for a showing
        // AlertDialog, then checks the stored record before pressing it.
        assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 20000));
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        JsonObject finance = backend.state().driver("1001").getAsJsonObject("finance");
        assertEquals("Bank of Ceylon", finance.get("bank").getAsString());
        assertEquals("Kandy", finance.get("branch").getAsString());
        assertEquals("9988776655", finance.get("account_number").getAsString());
        // Its positive button finishes the form and starts the profile hub.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(update.isFinishing());
        assertEquals(ProfileMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUpdateWithoutTheHolderNameIsNotSent() throws Exception {
        ProfileResponse profile = new ProfileResponse();
        profile.setBank("Sampath Bank");
        profile.setBranch("Nugegoda");
        profile.setAccountNumber("4455667788");
        // No holder name is given anywhere in this test, neither in the extra nor in the form.
        Activity details = Host.launch(new Intent(app, FinancialDetailsActivity.class).putExtra("ProfileDataObj", profile));
        details.findViewById(R.id.profile_edit_bank_branch_btn).performClick();
        Activity update = Host.followNext();
        AutoCompleteTextView banks = update.findViewById(R.id.bank_name_filled_exposed_dropdown);
        assertTrue(Host.waitUntil(() -> banks.getAdapter() != null, 20000));

        Host.pick(banks, 0);
        Host.pick(update.findViewById(R.id.bank_branch_filled_exposed_dropdown), 1);
        ((EditText) update.findViewById(R.id.bank_account_edit_phone_edt)).setText("9988776655");
        update.findViewById(R.id.submit_update_bank_details_btn).performClick();

        assertTrue(ShadowToast.showedToast("Required fields missing!"));
        // Idling after the toast gives any request the click might have started time to be
        // recorded before checking that none was.
        Host.idle();
        assertNull(backend.lastCall("PUT .*/update_bank_details"));
    }
}
