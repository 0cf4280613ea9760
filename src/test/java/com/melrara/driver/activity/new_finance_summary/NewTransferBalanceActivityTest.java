/*
 * Robolectric tests of the balance transfer screen, opened from the summary's transfer button.
 * open() returns once the attempts text is filled, which marks the account details as loaded. The
 * tests type amounts into a field that formats them with thousands separators, confirm in the
 * dialog, and check the message shown, the JSON body posted and the remaining attempts stored in
 * the backend's finance_accounts row.
 */
package com.melrara.driver.activity.new_finance_summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class NewTransferBalanceActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        Host.signIn();
    }

    /** The finance summary's transfer button opens the transfer screen with the balance. */
    private static NewTransferBalanceActivity open() throws Exception {
        FinanceSummaryActivity summary = FinanceSummaryActivityTest.open();
        summary.findViewById(R.id.transfer_btn_lay).performClick();
        Activity transfer = Host.followNext();
        assertEquals(NewTransferBalanceActivity.class, transfer.getClass());
        TextView attempts = transfer.findViewById(R.id.attempts_tv);
        // The attempts text is empty until the account loads; waiting on it keeps typed amounts
        // from being checked against a balance not yet shown.
        assertTrue(Host.waitUntil(() -> attempts.getText().length() > 0, 5000));
        return (NewTransferBalanceActivity) transfer;
    }

    @Test
    public void transfersAnAmountWithinTheBalanceAfterRefusingOneAboveIt() throws Exception {
        NewTransferBalanceActivity transfer = open();
        assertEquals("3000.00", ((TextView) transfer.findViewById(R.id.avail_amount_val_tv)).getText().toString());
        assertEquals("Attempts remaining : 3", ((TextView) transfer.findViewById(R.id.attempts_tv)).getText().toString());
        EditText amount = transfer.findViewById(R.id.trans_amount_et);
        View button = transfer.findViewById(R.id.transfer_now_btn);

        amount.setText("5000");
        assertEquals("5,000", amount.getText().toString());
        // 5000 is above the 3000.00 balance, so the warning shows and the button stays disabled.
        assertTrue(transfer.findViewById(R.id.insufficient_balance_lay).isShown());
        assertFalse(button.isEnabled());

        amount.setText("1500");
        assertEquals("1,500", amount.getText().toString());
        assertFalse(transfer.findViewById(R.id.insufficient_balance_lay).isShown());
        // 1500 is within the balance: the warning hides and the button enables.
        assertTrue(button.isEnabled());
        button.performClick();
        // The transfer button opens a confirmation dialog; its transfer card sends the request.
        Dialog confirm = Ui.latestDialog();
        confirm.findViewById(R.id.transfer_cv).performClick();

        assertTrue(Host.waitUntil(() -> Ui.texts(Ui.latestDialog()).contains("Your transfer is on its way to your bank account."), 5000));
        // The posted amount is the typed value without the grouping comma, as a JSON number.
        assertEquals("{\"amount\":1500.0}", backend.lastCall("POST /v1/driver/1001/payment").body);
        // A completed transfer uses one attempt: 3 becomes 2.
        assertEquals(2, backend.state().find("finance_accounts", "driver_id", "1001").get("remaining_attempts").getAsInt());

        // the balance the driver sees next time has gone down by the transfer
        FinanceSummaryActivity summary = FinanceSummaryActivityTest.open();
        // Opening the summary again shows 3000.00 − 1500.00 = 1500.00.
        assertEquals("1500.00", FinanceSummaryActivityTest.text(summary, R.id.balance_val_tv));
    }

    @Test
    public void anAmountBelowTheMinimumIsRefusedWithTheServersReason() throws Exception {
        NewTransferBalanceActivity transfer = open();
        EditText amount = transfer.findViewById(R.id.trans_amount_et);

        amount.setText("50");
        transfer.findViewById(R.id.transfer_now_btn).performClick();
        Dialog confirm = Ui.latestDialog();
        confirm.findViewById(R.id.transfer_cv).performClick();

        // 50 passes the screen's balance check, but the server refuses it and its reason is shown
        // in a dialog.
        assertTrue(Host.waitUntil(() -> Ui.texts(Ui.latestDialog()).contains("The amount is lower than the minimum of LKR 100.00"), 5000));
        // A refused transfer leaves the attempts at 3.
        assertEquals(3, backend.state().find("finance_accounts", "driver_id", "1001").get("remaining_attempts").getAsInt());
    }

    @Test
    public void anAmountWithAZeroAfterThePointCanBeTypedAndTransferred() throws Exception {
        NewTransferBalanceActivity transfer = open();
        EditText amount = transfer.findViewById(R.id.trans_amount_et);

        amount.setText("1500.0");
        // The zero after the point survives formatting, so typing can go on to a second decimal;
        // the body then carries 1500.05.
        assertEquals("1,500.0", amount.getText().toString());
        amount.append("5");
        assertEquals("1,500.05", amount.getText().toString());
        transfer.findViewById(R.id.transfer_now_btn).performClick();
        Ui.latestDialog().findViewById(R.id.transfer_cv).performClick();

        assertTrue(Host.waitUntil(() -> Ui.texts(Ui.latestDialog()).contains("Your transfer is on its way to your bank account."), 5000));
        assertEquals("{\"amount\":1500.05}", backend.lastCall("POST /v1/driver/1001/payment").body);
    }
}
