/*
 * Robolectric tests of Pay now on the first linked account, against the stub backend. They cover
 * the amount screen's checks on typed text and the summary screen that sends the payment and then
 * shows the receipt in place. They also cover a refusal that the summary returns to the amount
 * screen as its result. The main test also checks the stored transaction and that the finance
 * summary's balance rises by the amount paid.
 */
package com.melrara.driver.activity.casa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrara.driver.R;
import com.melrara.driver.activity.new_finance_summary.FinanceSummaryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import app.util.LoadingDialog;
import stubs.backend.Backend;
import stubs.host.Host;

/** Pay now on a linked account: the amount, the summary and the payment from the bank. */
@RunWith(RobolectricTestRunner.class)
public class MakePaymentActivityTest {
    /**
     * The stub backend. Tests read the payment request, the stored transaction and the account
     * flag the second test sets.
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
    public void paysTheAmountFromTheAccountAfterTheSummary() throws Exception {
        // The amount screen comes from the first row, the Commercial Bank account 501.
        Activity amountScreen = openAmountScreen();
        assertTrue(Host.texts(amountScreen).contains("Commercial Bank (Salary account)"));
        EditText amount = amountScreen.findViewById(R.id.paymentAccAmount);
        View next = amountScreen.findViewById(R.id.makePaymentSubmitBtn);

        // below the least amount the settings allow
        amount.setText("50");
        // Only text was set, no button was pressed, so the check runs as the amount changes.
        assertEquals(View.VISIBLE, amountScreen.findViewById(R.id.makePaymentErrorLayout).getVisibility());
        // The message ends with the least amount, LKR 100.
        assertTrue(Host.texts(amountScreen).contains(app.getString(R.string.transaction_min_amount_error) + " LKR 100"));
        assertFalse(next.isEnabled());

        // 2345.75 is above 100, so next becomes enabled.
        amount.setText("2345.75");
        assertTrue(next.isEnabled());
        next.performClick();
        Activity summary = Host.followNext();
        // The summary splits the amount into the whole part "2345" and ".75 LKR".
        assertEquals(List.of("You are about to pay", "2345", ".75 LKR", "Salary account (Commercial Bank)", "Pay LKR 2345.75"),
                Host.texts(summary).subList(0, 5));

        // Paying sends the request. The same screen turns into the receipt once the answer
        // arrives, so the test polls for "You paid".
        summary.findViewById(R.id.makePaymentSummarySubmitBtn).performClick();
        assertTrue(Host.waitUntil(() -> Host.texts(summary).contains("You paid"), 20000));
        assertEquals(List.of("You paid", "2345", ".75 LKR", "Salary account (Commercial Bank)", "Payment ID", "TP1001", "Close"),
                Host.texts(summary).subList(0, 7));
        CasaSteps.assertBanner("SUCCESS", app.getString(R.string.payment_successful));
        JsonObject paid = backend.lastCall("POST /v1/driver/1001/casa/payments").json();
        // The request names the account by payment card id 501, together with its bank and nick
        // name.
        assertEquals(501, paid.get("payment_card_id").getAsInt());
        assertEquals(2345.75, paid.get("amount").getAsDouble(), 0);
        assertEquals("Commercial Bank", paid.get("bank_name").getAsString());
        assertEquals("Salary account", paid.get("nick_name").getAsString());
        // The stub stored the transaction under TP1001, the reference shown on the receipt.
        assertEquals(2345.75, backend.state().find("casa_transactions", "reference_id", "TP1001").get("amount").getAsDouble(), 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The same button, now labelled Close, goes back to the accounts list.
        summary.findViewById(R.id.makePaymentSummarySubmitBtn).performClick();
        assertEquals(BankAccountsActivity.class, Host.followNext().getClass());

        // the finance summary's balance, 3000.00 before, is raised by the top-up
        TextView balance = Host.launch(FinanceSummaryActivity.class).findViewById(R.id.balance_val_tv);
        // 3000.00 + 2345.75 = 5345.75. The new finance screen loads its balance, so the test waits
        // for it.
        assertTrue(Host.waitUntil(() -> "5345.75".equals(balance.getText().toString()), 20000));
    }

    @Test
    public void aPaymentOverTheAccountsDailyLimitReturnsToTheAmountWithTheReason() throws Exception {
        Activity amountScreen = openAmountScreen();
        ((EditText) amountScreen.findViewById(R.id.paymentAccAmount)).setText("500");
        amountScreen.findViewById(R.id.makePaymentSubmitBtn).performClick();
        // The intent is kept so the summary's result can be handed back to the amount screen.
        Intent started = shadowOf(app).peekNextStartedActivity();
        Activity summary = Host.followNext();
        // the account used up its top-ups for today after the list was loaded
        backend.state().find("casa_accounts", "payment_card_id", "501").addProperty("is_topup_attempt_exceeded", true);

        summary.findViewById(R.id.makePaymentSummarySubmitBtn).performClick();
        // The summary finishes instead of showing a receipt.
        assertTrue(Host.waitUntil(summary::isFinishing, 20000));

        // The result is RESULT_OK even for this refusal, and the reason travels in the result
        // intent.
        assertEquals(Activity.RESULT_OK, shadowOf(summary).getResultCode());
        // receiveResult gives the amount screen the summary's result, and the amount screen shows
        // the banner.
        shadowOf(amountScreen).receiveResult(started, Activity.RESULT_OK, shadowOf(summary).getResultIntent());
        CasaSteps.assertBanner("FAILED", "This account has reached its top-up limit for today");
        // After the refusal the stub's transactions number three.
        assertEquals(3, backend.state().arr("casa_transactions").size());
    }

    @Test
    public void aLonePointForTheAmountKeepsNextOff() throws Exception {
        Activity amountScreen = openAmountScreen();

        ((EditText) amountScreen.findViewById(R.id.paymentAccAmount)).setText(".");
        // A lone "." has no digits, so next stays disabled.
        assertFalse(amountScreen.findViewById(R.id.makePaymentSubmitBtn).isEnabled());
    }

    /** The first account's Pay now, from the accounts list: the amount screen. */
    private static Activity openAmountScreen() throws Exception {
        // openAccounts also returns when the list is empty. This helper assumes the seeded first
        // row is there.
        BankAccountsActivity accounts = CasaSteps.openAccounts();
        ((RecyclerView) accounts.findViewById(R.id.rvBankAccountsList)).getChildAt(0).findViewById(R.id.cvPayNowButton).performClick();
        return Host.followNext();
    }
}
