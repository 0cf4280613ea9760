/*
 * Robolectric tests of the finance summary, and of open(), which the other finance tests reuse to
 * reach this screen. open() launches the activity and waits until the transactions list has rows;
 * text() reads a TextView by id; pickRange drives the date card, the range option of the bottom
 * sheet and the two-picker dialog. The tests check today's balance, earnings and rows, then the
 * totals and request a picked range brings, a range of one day included.
 */
package com.melrara.driver.activity.new_finance_summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import bottomsheet.DateOptionsBottomSheet;
import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class FinanceSummaryActivityTest {
    /**
     * Set in setUp from Host.start and read for the requests the screen made.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        Host.signIn();
    }

    /** The dashboard's bottom navigation opens the finance tab as new Intent(dashboard, FinanceSummaryActivity.class). */
    static FinanceSummaryActivity open() throws Exception {
        FinanceSummaryActivity summary = Host.launch(FinanceSummaryActivity.class);
        RecyclerView list = summary.findViewById(R.id.transactions_rv);
        // Polls up to 5000 ms, since the list stays empty until the transactions answer arrives.
        assertTrue(Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 5000));
        return summary;
    }

    static String text(FinanceSummaryActivity summary, int id) {
        return ((TextView) summary.findViewById(id)).getText().toString();
    }

    /** Date card, then "Pick a date range" in the sheet, then the two days and OK. */
    private void pickRange(FinanceSummaryActivity summary, LocalDate from, LocalDate to) {
        summary.findViewById(R.id.date_picker_cv).performClick();
        Host.idle();
        // The sheet is found among the activity's fragments after idle, and its range option is
        // matched by the text of its string resource.
        for (Fragment f : summary.getSupportFragmentManager().getFragments()) {
            if (f instanceof DateOptionsBottomSheet) {
                Ui.text(f.getView(), summary.getString(R.string.date_option_range)).performClick();
            }
        }
        Host.idle();
        // The range dialog is the newest dialog shown; pick sets its pickers in order, from then
        // to.
        Dialog dialog = Ui.latestDialog();
        Ui.pick(dialog, from, to);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void showsTheBalanceTodaysEarningsAndThoseOfAPickedRange() throws Exception {
        FinanceSummaryActivity summary = open();

        assertEquals("3000.00", text(summary, R.id.balance_val_tv));
        assertEquals("LKR", text(summary, R.id.balance_currency_code_tv));
        assertEquals("4", text(summary, R.id.trip_count_tv));
        // 2955.00 is today's change of balance as the balance history shows it: 3000.00 − 45.00.
        assertEquals("2955.00", text(summary, R.id.net_earnings_tv));
        List<View> rows = Ui.rows(summary.findViewById(R.id.transactions_rv));
        assertEquals(5, rows.size());
        assertEquals("Trip - 50014 | 16:20 | + LKR 1020.00", Ui.line(rows.get(0)));
        assertEquals("Insurance fee | 13:00 | - LKR 150.00", Ui.line(rows.get(1)));
        // The first load asks for today alone, with today's ISO date as start_date.
        assertEquals(LocalDate.now().toString(), backend.lastCall("GET /v2/driver/1001/finance/transactions").query.get("start_date"));

        LocalDate today = LocalDate.now();
        pickRange(summary, today.minusDays(3), today.minusDays(1));
        // pickRange returns as soon as OK is clicked, so the test polls for the new total rather
        // than reading it at once.
        assertTrue(Host.waitUntil(() -> text(summary, R.id.net_earnings_tv).equals("3449.00"), 5000));
        Backend.Request asked = backend.lastCall("GET /v2/driver/1001/finance/transactions");
        assertEquals(today.minusDays(3).toString(), asked.query.get("start_date"));
        assertEquals(today.minusDays(1).toString(), asked.query.get("end_date"));
        // The picked range also holds four trips, so the count reads the same as today's.
        assertEquals("4", text(summary, R.id.trip_count_tv));

        // the trip earnings tab keeps the trips of the loaded rows only
        summary.findViewById(R.id.trip_earnings_cv).performClick();
        // The trip earnings card filters the rows already loaded for the range, leaving the two
        // trips among them.
        rows = Ui.rows(summary.findViewById(R.id.transactions_rv));
        assertEquals(2, rows.size());
        assertTrue(Ui.line(rows.get(0)), Ui.line(rows.get(0)).endsWith("Trip - 50009 | 14:45 | + LKR 1275.00"));
        assertEquals("Trip - 50008 | 09:10 | + LKR 680.00", Ui.line(rows.get(1)));
    }

    @Test
    public void aRangeThatStartsAndEndsOnOneDayIsAskedForAsThatDay() throws Exception {
        FinanceSummaryActivity summary = open();
        LocalDate yesterday = LocalDate.now().minusDays(1);

        pickRange(summary, yesterday, yesterday);

        assertTrue(Host.waitUntil(() -> text(summary, R.id.net_earnings_tv).equals("2455.00"), 5000));
        Backend.Request asked = backend.lastCall("GET /v2/driver/1001/finance/transactions");
        assertEquals(yesterday.toString(), asked.query.get("start_date"));
        // A one-day range is asked for with start_date set and end_date empty.
        assertEquals("", asked.query.get("end_date"));
    }
}
