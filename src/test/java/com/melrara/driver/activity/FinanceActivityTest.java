/*
 * Tests the finance screen against the stub backend for signed-in driver 1001. One test checks the
 * current month's statement rows and that load-more asks for the previous month. The others check
 * the manual settlement: an amount over the balance is refused on screen, a valid amount is posted
 * as a JSON number, the app returns to the splash screen, and an amount with cents typed key by
 * key is posted as typed. The helper open() waits for at least two statement rows before any test
 * reads them.
 */
package com.melrara.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrara.driver.R;
import com.melrara.driver.activity.new_finance_summary.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class FinanceActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        Host.signIn();
    }

    /** The "finance" deep link starts new Intent(redirect, FinanceActivity.class). */
    private static FinanceActivity open() throws Exception {
        FinanceActivity finance = Host.launch(FinanceActivity.class);
        ListView list = finance.findViewById(R.id.finance_list);
        // More than one entry is required because the first test reads rows 0 and 1.
        assertTrue(Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 5000));
        return finance;
    }

    @Test
    public void showsThisMonthsStatementAndLoadsThePreviousMonth() throws Exception {
        FinanceActivity finance = open();

        // The balance is shown with two decimals and the currency in brackets.
        assertEquals("3000.00 (LKR)", ((TextView) finance.findViewById(R.id.txt_balance)).getText().toString());
        ListView list = finance.findViewById(R.id.finance_list);
        // Row headers use a two-digit day, month and four-digit year, then the English weekday
        // name; Locale.US keeps the weekday in English whatever the device locale.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy - EEEE", Locale.US));
        assertEquals(today + " | Trip earnings - Trip ID 50014 | 1020.00",
                Ui.line(list.getAdapter().getView(0, null, list)));
        assertEquals("Insurance fee  | 150.00", Ui.line(list.getAdapter().getView(1, null, list)));
        // The first request asks for the statement dated today in ISO form.
        assertEquals(LocalDate.now().toString(), backend.lastCall("GET /v1/driver/1001/statement").query.get("date"));

        finance.findViewById(R.id.txt_loadmore).performClick();

        // Load more moves the requested date back one month, so the date query changes from today
        // to the same day of the previous month.
        assertTrue(Host.waitUntil(() -> LocalDate.now().minusMonths(1).toString()
                .equals(backend.lastCall("GET /v1/driver/1001/statement").query.get("date")), 5000));
    }

    @Test
    public void settlesPartOfTheBalanceAfterRefusingMoreThanIt() throws Exception {
        FinanceActivity finance = open();

        finance.findViewById(R.id.transfer_money_go_in).performClick();
        EditText amount = finance.findViewById(R.id.manual_settle_edittext_amount);
        TextView error = finance.findViewById(R.id.manual_settle_error_message);
        amount.setText("5000");
        // 5000 is above the 3000.00 balance, so the error shows and sending is disabled.
        assertEquals("The amount should not exceed your available balance.", error.getText().toString());
        assertFalse(finance.findViewById(R.id.manual_settle_send).isEnabled());

        amount.setText("800");
        // 800 is within the balance, so the error is hidden.
        assertFalse(error.isShown());
        finance.findViewById(R.id.manual_settle_send).performClick();

        assertTrue(Host.waitUntil(() -> "LKR 800.00 is being transferred to your bank account".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The amount is sent as a floating-point number, so 800 is written out as 800.0.
        assertEquals("{\"amount\":800.0}", backend.lastCall("POST /v1/driver/1001/payment").body);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(finance.isFinishing());
    }

    @Test
    public void settlesAnAmountWithCentsTypedKeyByKey() throws Exception {
        FinanceActivity finance = open();

        finance.findViewById(R.id.transfer_money_go_in).performClick();
        EditText amount = finance.findViewById(R.id.manual_settle_edittext_amount);
        // Appending one character at a time puts the field through each step: "1", "10", "100",
        // "100." and "100.0". The full "100.05" must survive all of them.
        for (char key : "100.05".toCharArray()) {
            amount.append(String.valueOf(key));
        }
        assertEquals("100.05", amount.getText().toString());
        finance.findViewById(R.id.manual_settle_send).performClick();

        assertTrue(Host.waitUntil(() -> backend.lastCall("POST /v1/driver/1001/payment") != null, 5000));
        assertEquals("{\"amount\":100.05}", backend.lastCall("POST /v1/driver/1001/payment").body);
    }
}
