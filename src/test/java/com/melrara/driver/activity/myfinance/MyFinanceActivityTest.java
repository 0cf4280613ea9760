/*
 * Checks the finance summary for today and the two screens it opens. The summary shows earnings,
 * balance, trip count and run time, and the request carries today's date range. The transactions
 * list shows four trips and expands a row into its fare breakdown. The transfer screen clears an
 * amount above the balance and shows a dialog. An allowed amount is formatted, posted and
 * confirmed.
 */
package com.melrara.driver.activity.myfinance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;
import com.melrara.driver.activity.new_finance_summary.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class MyFinanceActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        Host.signIn();
    }

    /**
     * Reads a TextView's text as a String; it throws ClassCastException if the id belongs to
     * another kind of view.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The "finance_summary" deep link starts new Intent(redirect, MyFinanceActivity.class). */
    private static MyFinanceActivity open() throws Exception {
        MyFinanceActivity finance = Host.launch(MyFinanceActivity.class);
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US));
        // open returns only once the date range label shows today's date in the "dd MMM yyyy"
        // US-locale form, so callers read the screen after that point.
        assertTrue(Host.waitUntil(() -> text(finance, R.id.date_range_tv).equals(today), 5000));
        return finance;
    }

    @Test
    public void showsTodaysEarningsAndRunTimeAndListsTheTripsBehindThem() throws Exception {
        MyFinanceActivity finance = open();

        // The earnings are split into a rupee part with a thousands separator and a separate cents
        // part.
        assertEquals("2,955", text(finance, R.id.earnings_rs_tv));
        assertEquals(".00", text(finance, R.id.earnings_cents_tv));
        assertEquals("3,000", text(finance, R.id.balance_rs_tv));
        assertEquals("4", text(finance, R.id.no_of_trips_tv));
        // The run time is shown as hours and minutes in two fields: 2 and 12.
        assertEquals("2", text(finance, R.id.no_of_hrs_tv));
        assertEquals("12", text(finance, R.id.no_of_min_tv));
        // The query parameter q is JSON with today's ISO date as the start and an empty end.
        assertEquals("{\"start\":\"" + LocalDate.now() + "\",\"end\":\"\"}",
                backend.lastCall("GET /v1/driver/1001/finance").query.get("q"));

        finance.findViewById(R.id.all_trans_lay).performClick();
        Activity all = Host.followNext();
        assertEquals(AllTransactionsActivity.class, all.getClass());
        RecyclerView list = all.findViewById(R.id.all_trans_rv);
        // The list is loaded after it opens, and its 4 rows match the trip count shown on the
        // summary.
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 4, 5000));
        List<View> rows = Ui.rows(list);
        assertEquals(LocalDate.now() + " | Car - 50014 | 16:20 | 1,200.00", Ui.line(rows.get(0)));
        rows.get(0).performClick();
        // The expanded row adds the breakdown: a 1,100.00 fare plus 100.00 waiting time makes
        // 1,200.00, and the 15% commission on 1,200.00 is 180.00, shown in parentheses.
        assertEquals(LocalDate.now() + " | Car - 50014 | 16:20 | 1,200.00 | Trip fare | 1,100.00 | Waiting time | 100.00"
                + " | Service commission (15%) | (180.00) | Earnings | 1,200.00", Ui.line(Ui.rows(list).get(0)));
    }

    @Test
    public void transferMoneyRefusesMoreThanTheBalanceThenTransfers() throws Exception {
        MyFinanceActivity finance = open();
        finance.findViewById(R.id.transfer_money_lay).performClick();
        Activity transfer = Host.followNext();
        assertEquals(TransferMoneyActivity.class, transfer.getClass());
        assertEquals("3,000.00", text(transfer, R.id.avail_amount_val_tv));
        EditText amount = transfer.findViewById(R.id.trans_amount_et);

        // 4000 exceeds the 3,000.00 balance, so the field is emptied and a dialog explains why.
        amount.setText("4000");
        assertEquals("", amount.getText().toString());
        assertTrue(Ui.texts(Ui.latestDialog()).contains("The amount should not exceed your available balance."));
        // The dialog is dismissed so that the next latestDialog check finds the confirmation
        // dialog.
        Ui.latestDialog().dismiss();

        amount.setText("1000");
        // The accepted amount is reformatted with a thousands separator as it is typed.
        assertEquals("1,000", amount.getText().toString());
        transfer.findViewById(R.id.transfer_now_btn).performClick();

        assertTrue(Host.waitUntil(() -> Ui.texts(Ui.latestDialog()).contains("LKR 1,000 is being transferred to your bank account."), 5000));
        // The amount is posted as a JSON number with a decimal part, 1000.0.
        assertEquals("{\"amount\":1000.0}", backend.lastCall("POST /v1/driver/1001/payment").body);
        // After this one transfer, the account record holds 2 remaining attempts.
        assertEquals(2, backend.state().find("finance_accounts", "driver_id", "1001").get("remaining_attempts").getAsInt());
    }
}
