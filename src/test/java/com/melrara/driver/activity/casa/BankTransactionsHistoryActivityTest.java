/*
 * A Robolectric test of the transaction history reached from the accounts list. The first request
 * must ask for today, and the screen shows a no-records toast. The test then opens the bottom
 * sheet, picks the date range entry and sets a start date seven days back in the range picker. It
 * checks the two rows shown and the query the stub backend recorded. The picker's DatePickers are
 * found by walking the dialog's view tree.
 */
package com.melrara.driver.activity.casa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import app.util.LoadingDialog;
import stubs.backend.Backend;
import stubs.host.Host;

/** The accounts list's history: today's top-ups first, then a date range the driver picks. */
@RunWith(RobolectricTestRunner.class)
public class BankTransactionsHistoryActivityTest {
    /**
     * The stub backend. The last test call reads its recorded transaction requests.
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
    public void showsTheTopUpsOfTheRangeThePickerGives() throws Exception {
        // The history card on the accounts list opens the history screen.
        CasaSteps.openAccounts().findViewById(R.id.clTransactionHistory).performClick();
        Activity history = Host.followNext();
        LocalDate today = LocalDate.now();

        // nothing was paid today
        assertTrue(Host.waitUntil(() -> ShadowToast.showedToast(app.getString(R.string.no_records_available)), 20000));
        // LocalDate.toString gives the ISO form yyyy-MM-dd, the same form the request's start_date
        // is compared in.
        assertEquals(today.toString(), backend.lastCall("GET /v1/driver/1001/casa/transactions").query.get("start_date"));

        history.findViewById(R.id.cv_paymentHistoryDatePicker).performClick();
        Host.idle();
        // The date button adds a support fragment. The first of these holds the sheet with the
        // date range entry.
        View sheet = ((FragmentActivity) history).getSupportFragmentManager().getFragments().get(0).getView();
        sheet.findViewById(R.id.filter_date_range).performClick();
        Host.idle();
        // The range picker is a framework DialogFragment under the tag DateRangePickerDialog. It
        // is found through the framework fragment manager, not the support one.
        AlertDialog picker = (AlertDialog) ((DialogFragment) history.getFragmentManager().findFragmentByTag("DateRangePickerDialog")).getDialog();
        List<DatePicker> fromTo = new ArrayList<>();
        // collect gathers the DatePickers depth-first in view order, so index 0 is taken as the
        // from date.
        collect(picker.getWindow().getDecorView(), fromTo);
        LocalDate from = today.minusDays(7);
        // DatePicker months count from zero, hence the minus one. A date in March is set as month
        // 2.
        fromTo.get(0).updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        RecyclerView rows = history.findViewById(R.id.rvBankHistoryRecyclerView);
        // The chosen week holds two top-ups, one row each.
        assertTrue(Host.waitUntil(() -> rows.getChildCount() == 2, 20000));
        // Texts 2 to 6 are the first row: date, description, amount, time and reference.
        assertEquals(List.of(today.minusDays(2).toString(), "Top-up from bank", "LKR 1500.00", "08:30:00", "TP900"), Host.texts(history).subList(2, 7));
        // Each row gives five texts. The second row starts at index 7, so index 9 is its amount.
        assertEquals("LKR 640.25", Host.texts(history).get(9));
        Backend.Request call = backend.lastCall("GET /v1/driver/1001/casa/transactions");
        assertEquals(from.toString(), call.query.get("start_date"));
        // The end date sent is the day after today.
        assertEquals(today.plusDays(1).toString(), call.query.get("end_date"));
        assertEquals("LKR", call.query.get("currency"));
        assertEquals(View.GONE, history.findViewById(R.id.lo_paymentHistoryLoadMoreBtn).getVisibility());
    }

    private static void collect(View view, List<DatePicker> out) {
        // Recursion stops at a DatePicker, so views nested inside one are not searched.
        if (view instanceof DatePicker) {
            out.add((DatePicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
