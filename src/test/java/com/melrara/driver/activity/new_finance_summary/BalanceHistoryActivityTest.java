/*
 * Robolectric tests of the balance history screen, opened from the history card of a finance
 * summary that FinanceSummaryActivityTest.open has loaded. Each test opens the screen through
 * open(), which returns only once the list has rows, and reads each row as the " | "-joined
 * visible texts that Ui.line builds. One test pages today's changes with the load-more link; the
 * other picks a one-day range in the filter dialog and checks both the request and the rows it
 * brings.
 */
package com.melrara.driver.activity.new_finance_summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

import dialog.FilterDialogFragment;
import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class BalanceHistoryActivityTest {
    /**
     * Set in setUp from Host.start; assertions read the requests the screen sent from it.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        Host.signIn();
    }

    /** The finance summary's history card opens the balance history. */
    private static BalanceHistoryActivity open() throws Exception {
        FinanceSummaryActivity summary = FinanceSummaryActivityTest.open();
        summary.findViewById(R.id.history_btn_cv).performClick();
        // followNext hands back the activity the click started, so the class check below proves
        // which screen the card opens.
        Activity history = Host.followNext();
        assertEquals(BalanceHistoryActivity.class, history.getClass());
        RecyclerView list = history.findViewById(R.id.history_rv);
        // Polls up to 5000 ms, since the adapter may be unset or empty until the first page
        // arrives.
        assertTrue(Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 5000));
        return (BalanceHistoryActivity) history;
    }

    @Test
    public void listsTodaysChangesWithTheBalanceAfterEachAPageAtATime() throws Exception {
        BalanceHistoryActivity history = open();

        List<View> rows = Ui.rows(history.findViewById(R.id.history_rv));
        // The first page holds five rows, each ending with the balance after its change: 3000.00 −
        // 1020.00 = 1980.00, which the next row down ends with.
        assertEquals(5, rows.size());
        assertTrue(Ui.line(rows.get(0)), Ui.line(rows.get(0)).endsWith(
                "Trip - 50014 | 16:20 - Airport to Cinnamon Gardens | + LKR 1020.00 | LKR 3000.00"));
        assertEquals("Insurance fee | 13:00 - Weekly passenger insurance | - LKR 150.00 | LKR 1980.00", Ui.line(rows.get(1)));
        TextView loadMore = history.findViewById(R.id.load_more_tv);
        // Shown while more pages remain.
        assertTrue(loadMore.isShown());

        loadMore.performClick();

        RecyclerView list = history.findViewById(R.id.history_rv);
        // The second page adds one row, for six in all; 640.00 − 595.00 = 45.00 is the balance
        // today began from.
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 6, 5000));
        rows = Ui.rows(list);
        assertEquals("Trip - 50011 | 06:40 - Kollupitiya Junction to Borella Cemetery Roundabout | + LKR 595.00 | LKR 640.00",
                Ui.line(rows.get(5)));
        assertFalse(loadMore.isShown());
        // The load-more request asks for page 2, and the link is hidden once that last page is in.
        assertEquals("2", backend.lastCall("GET /v2/driver/1001/finance/balance/history").query.get("page"));
    }

    @Test
    public void aRangeThatStartsAndEndsOnOneDayShowsThatDay() throws Exception {
        BalanceHistoryActivity history = open();
        LocalDate yesterday = LocalDate.now().minusDays(1);

        history.findViewById(R.id.date_picker_cv).performClick();
        Host.idle();
        // The filter dialog is a fragment, so its date-range option is found among the activity's
        // fragments once idle has let it attach.
        for (Fragment f : history.getSupportFragmentManager().getFragments()) {
            if (f instanceof FilterDialogFragment) {
                f.getView().findViewById(R.id.filter_date_range).performClick();
            }
        }
        Host.idle();
        Dialog dialog = Ui.latestDialog();
        Ui.pick(dialog, yesterday, yesterday);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        RecyclerView list = history.findViewById(R.id.history_rv);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 4, 5000));
        Backend.Request asked = backend.lastCall("GET /v2/driver/1001/finance/balance/history");
        assertEquals(yesterday.toString(), asked.query.get("start_date"));
        // A range that begins and ends on one day is sent as start_date with end_date empty.
        assertEquals("", asked.query.get("end_date"));
        // yesterday ended with a transfer of 2000.00, leaving the balance today started from
        assertTrue(Ui.line(Ui.rows(list).get(0)).endsWith("Balance transfer | 20:00 - Transferred to your bank account | - LKR 2000.00 | LKR 45.00"));
    }
}
