/*
 * Robolectric tests of linking a bank account from the accounts list, against the stub backend.
 * They cover filling the form, opening and leaving the terms, the NIC check, the consent and link
 * requests, and the activation code screen. The first test follows the whole path until the list
 * shows a second row. The second test enters wrong codes until the code screen finishes with a
 * result, and the test hands that result back to the form with receiveResult. The fill helper
 * enters the same account each time, so both tests find the pending account by its number,
 * 1002003004.
 */
package com.melrara.driver.activity.casa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.melrara.driver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import app.sdk.TrustedSdk;
import app.util.LoadingDialog;
import stubs.backend.Backend;
import stubs.host.Host;

/** Linking a new account from the accounts list: the form, the JustPay consent, the bank's code. */
@RunWith(RobolectricTestRunner.class)
public class LinkBankAccountActivityTest {
    /**
     * The stub backend. Tests read its recorded requests and the pending account it stores.
     */
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        app = RuntimeEnvironment.getApplication();
        Host.signIn();
    }

    @After
    public void tearDown() {
        LoadingDialog.dismiss();
    }

    @Test
    public void linksAnAccountWithTheCodeTheBankSends() throws Exception {
        // openAccounts leaves one account on the list, which is why the end of the test expects
        // two rows.
        BankAccountsActivity accounts = CasaSteps.openAccounts();
        accounts.findViewById(R.id.iv_addNewBankAccount).performClick();
        LinkBankAccountActivity form = (LinkBankAccountActivity) Host.followNext();
        AutoCompleteTextView banks = form.findViewById(R.id.linkAccBanksDropdown);
        // The bank dropdown is filled by a request. Picking an entry before the adapter exists
        // would find nothing.
        assertTrue(Host.waitUntil(() -> banks.getAdapter() != null, 20000));

        // The terms link opens a separate screen, and that screen's back button finishes it.
        form.findViewById(R.id.terms_tv).performClick();
        Activity terms = Host.followNext();
        assertTrue(Host.texts(terms).contains("Last updated 31.05.2023"));
        terms.findViewById(R.id.link_bank_acc_go_back_button).performClick();
        assertTrue(terms.isFinishing());

        // "12345678V" has eight digits before the letter, one fewer than the "123456789V" entered
        // later.
        EditText nic = fill(form, "12345678V");

        // a NIC with a digit missing is caught on the form
        form.findViewById(R.id.linkBankAccSubmitBtn).performClick();
        // The error appears on the identification layout, and no challenge request goes out.
        assertEquals(app.getString(R.string.link_acc_nic_validation), ((TextInputLayout) form.findViewById(R.id.linkAccIdentificationLayout)).getError());
        assertNull(backend.lastCall("POST .*/casa/challenge"));

        nic.setText("123456789V");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        form.findViewById(R.id.linkBankAccSubmitBtn).performClick();
        // Submitting passes through the consent and link requests before the code screen is
        // queued, so the test waits for up to 10 seconds.
        assertTrue(Host.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        Activity otp = Host.followNext();
        assertEquals(LinkBankAccountOtpVerificationActivity.class, otp.getClass());

        // The TrustedSdk device id goes into the consent request. It also goes into the link
        // request as just_pay_device_id.
        String deviceId = TrustedSdk.getInstance(app).deviceID;
        assertEquals(deviceId, backend.lastCall("POST /v1/driver/1001/casa/consent").json().get("device_id").getAsString());
        JsonObject request = backend.lastCall("POST /v1/driver/1001/casa/accounts").json();
        assertEquals(deviceId, request.get("just_pay_device_id").getAsString());
        // The bank picked at index 2 is sent as bank_id 7278. Identification type index 0 is sent
        // as 1.
        assertEquals("7278", request.get("bank_id").getAsString());
        assertEquals(1, request.get("identification_type_id").getAsInt());
        // The stub keeps the new account PENDING with an activation code. Its status is read again
        // from this object after verification.
        JsonObject pending = backend.state().find("casa_accounts", "account_no", "1002003004");
        assertEquals("PENDING", pending.get("status").getAsString());

        ((EditText) otp.findViewById(R.id.casaOtpPinView)).setText(pending.get("activation_code").getAsString());
        // Verifying with the stored code is the correct-code path.
        otp.findViewById(R.id.lo_verifyButton).performClick();
        assertTrue(Host.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
        Activity success = Host.followNext();
        assertEquals(LinkBankAccountSuccessActivity.class, success.getClass());
        // The correct code turns the pending account ACTIVE.
        assertEquals("ACTIVE", pending.get("status").getAsString());

        // Closing the success screen opens the accounts list again.
        success.findViewById(R.id.cvCloseButton).performClick();
        Activity list = Host.followNext();
        assertTrue(Host.waitUntil(() -> CasaSteps.rows(list).size() == 2, 20000));
        // The new account is the second row, shown with the last four digits of 1002003004.
        assertEquals(List.of("Sampath Bank", "Fuel account", "****3004", "Pay now"), CasaSteps.rows(list).get(1));
    }

    @Test
    public void wrongCodesAreRefusedAndTheThirdEndsTheLinkRequest() throws Exception {
        CasaSteps.openAccounts().findViewById(R.id.iv_addNewBankAccount).performClick();
        LinkBankAccountActivity form = (LinkBankAccountActivity) Host.followNext();
        assertTrue(Host.waitUntil(() -> ((AutoCompleteTextView) form.findViewById(R.id.linkAccBanksDropdown)).getAdapter() != null, 20000));
        // A twelve-digit NIC passes the form check, unlike the short one in the first test.
        fill(form, "200012345678");
        form.findViewById(R.id.linkBankAccSubmitBtn).performClick();
        assertTrue(Host.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        // The started intent is kept so the code screen's result can later be handed back to the
        // form under it.
        Intent started = shadowOf(app).peekNextStartedActivity();
        Activity otp = Host.followNext();
        JsonObject pending = backend.state().find("casa_accounts", "account_no", "1002003004");
        // Picks a code that differs from the stored one: 2222 when the stored code is 1111,
        // otherwise 1111.
        String wrong = pending.get("activation_code").getAsString().equals("1111") ? "2222" : "1111";

        // Each of the first two wrong codes shows the FAILED banner and raises wrong_codes by one,
        // to 1 and then 2.
        for (int attempt = 1; attempt <= 2; attempt++) {
            ((EditText) otp.findViewById(R.id.casaOtpPinView)).setText(wrong);
            otp.findViewById(R.id.lo_verifyButton).performClick();
            assertTrue(Host.waitUntil(() -> CasaSteps.lastDialogTexts().equals(List.of("FAILED", "The code is incorrect")), 20000));
            assertEquals(attempt, pending.get("wrong_codes").getAsInt());
        }
        ((EditText) otp.findViewById(R.id.casaOtpPinView)).setText(wrong);
        otp.findViewById(R.id.lo_verifyButton).performClick();
        // The third wrong code finishes the code screen instead of showing another banner.
        assertTrue(Host.waitUntil(otp::isFinishing, 20000));

        // The finish carries result code 1003.
        assertEquals(1003, shadowOf(otp).getResultCode());
        // receiveResult gives the form that result for the kept intent, and the form shows the
        // banner in response.
        shadowOf(form).receiveResult(started, shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
        CasaSteps.assertBanner("FAILED", "Too many incorrect codes. Link the account again");
        // The stub has dropped the pending account, so it must be linked again from the start.
        assertNull(backend.state().find("casa_accounts", "account_no", "1002003004"));
    }

    /** Fills the form with a Sampath Bank account and ticks the terms; returns the NIC field. */
    private static EditText fill(LinkBankAccountActivity form, String nicNumber) {
        // Host.pick selects a dropdown entry by index: 2 for the bank, 0 for the account type and
        // the identification type.
        Host.pick(form.findViewById(R.id.linkAccBanksDropdown), 2);
        ((EditText) form.findViewById(R.id.linkAccAccountNo)).setText("1002003004");
        ((EditText) form.findViewById(R.id.linkAccHolderName)).setText("Kasun Perera");
        Host.pick(form.findViewById(R.id.linkAccTypeDropdown), 0);
        Host.pick(form.findViewById(R.id.linkAccIdentificationTypesDropdown), 0);
        EditText nic = form.findViewById(R.id.linkAccIdentification);
        nic.setText(nicNumber);
        ((EditText) form.findViewById(R.id.linkAccUniqueRef)).setText("Fuel account");
        form.findViewById(R.id.linkAccTermsCheckBox).performClick();
        // Returning the NIC field lets a test change the number without filling the form again.
        return nic;
    }
}
