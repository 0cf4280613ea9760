/*
 * Tests the trip history screen, reached the way the driver reaches it: quick access to the trip
 * list, then the past trips button. Each test first waits for today's two trips. The history query
 * is read back as the JSON in the q parameter of the last trip_history request. The tests cover
 * today's trips by tab, with one trip's fare details, a multi-day date range, a one-day range and
 * a reversed one. The pickRange helper drives the filter dialog and the date-range picker, and the
 * day helper builds expected dates relative to today.
 */
package com.melrara.driver.activity.triplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class TripHistoryActivityTest {
    private Backend backend;
    /**
     * Set in setUp and shared by every test and by pickRange.
     */
    private TripHistoryActivity history;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        Host.signIn();
        Activity tripList = Host.fromQuickAccess(R.id.quick_btn_trip_list);
        tripList.findViewById(R.id.pastTripsBtn).performClick();
        history = (TripHistoryActivity) Host.followNext();
        list = history.findViewById(R.id.trip_history_recycler_view);
    }

    @Test
    public void todaysTripsByTabAndOneTripsFareDetails() throws Exception {
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 2, 5000));
        JsonObject q = query();
        // Today's list sends today's date in yyyy-MM-dd as from, with an empty to.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), q.get("from").getAsString());
        assertEquals("", q.get("to").getAsString());
        List<String> texts = Host.texts(history);
        assertTrue(texts.containsAll(List.of("Today", "2", "22.20", "Trip ID 50102", "Trip ID 50101", "Town Hall, Colombo 07", "8:15 AM")));
        // Fare details are not shown until a trip row is tapped.
        assertFalse(texts.contains("1400.0 (LKR)"));

        // tapping a trip opens its fare details
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.historyLay).performClick();
        // Lets half a second of main-looper time pass so the tapped trip's details are shown
        // before their texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(Host.texts(history).containsAll(List.of("1450.0 (LKR)", "50.0 (LKR)", "100.0 (LKR)", "1400.0 (LKR)")));

        // The road pickups tab narrows the list to one trip, 50103, with its own count and amount.
        history.findViewById(R.id.roadPickUpsBtn).performClick();
        Host.idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(Host.texts(history).containsAll(List.of("1", "4.20", "Trip ID 50103", "Wellawatte Station")));
    }

    @Test
    public void aDateRangeListsEveryDayWithItsDate() throws Exception {
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 2, 5000));
        // The range runs from nine days ago to today.
        pickRange(9, 0);

        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 4, 5000));
        // Range dates go out as yyyy-M-d with no zero padding, unlike the yyyy-MM-dd of today's
        // query.
        assertEquals(day(9, "yyyy-M-d"), query().get("from").getAsString());
        assertEquals(day(0, "yyyy-M-d"), query().get("to").getAsString());
        // Scrolls to the last of the four rows so that it is laid out and its texts, including a
        // dd-MM-yyyy date, can be read.
        list.scrollToPosition(3);
        Host.idle();
        List<String> texts = Host.texts(history);
        // The header joins both ends of the range as MMM dd - MMM dd.
        assertTrue(texts.containsAll(List.of(day(9, "MMM dd") + " - " + day(0, "MMM dd"), "Trip ID 50090", "Trip ID 50070", day(2, "dd-MM-yyyy"))));
    }

    @Test
    public void aRangeOfOneDayIsAskedForAsThatDayAndAReversedRangeIsRefused() throws Exception {
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 2, 5000));
        // Both ends of the range are two days ago.
        pickRange(2, 2);

        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 1, 5000));
        assertEquals(day(2, "yyyy-M-d"), query().get("from").getAsString());
        // A one-day range is sent as that day in from with an empty to, the same shape as today's
        // query.
        assertEquals("", query().get("to").getAsString());
        assertTrue(Host.texts(history).containsAll(List.of(day(2, "MMM dd"), "Trip ID 50090")));

        // This range runs from today back to nine days ago, so it is reversed; a toast appears and
        // the list keeps its single row.
        pickRange(0, 9);
        assertTrue(Host.waitUntil(() -> "Something went wrong. Please Try Again!".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Opens the filter, picks the date range option, sets both dates (days before today) and OKs. */
    private void pickRange(int fromDaysAgo, int toDaysAgo) {
        history.findViewById(R.id.trip_history_range_picker).performClick();
        Host.idle();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the options list is the date-range option.
        options.getListView().performItemClick(null, 1, 1);
        Host.idle();
        // The range picker is a platform DialogFragment, found through the platform fragment
        // manager by its tag.
        Dialog picker = ((DialogFragment) history.getFragmentManager().findFragmentByTag("Daterangepickerdialog")).getDialog();
        List<DatePicker> pickers = new ArrayList<>();
        // The first DatePicker found is set as the start date and the second as the end date.
        findPickers(picker.getWindow().getDecorView(), pickers);
        setDate(pickers.get(0), fromDaysAgo);
        setDate(pickers.get(1), toDaysAgo);
        ((android.app.AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    /**
     * Sets the picker to today minus daysAgo. Calendar.add carries over into the month and year,
     * so two days back from the first of a month lands in the month before.
     */
    private static void setDate(DatePicker picker, int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Walks the views depth first, children in order, so pickers are collected in layout order; it
     * does not look inside a DatePicker.
     */
    private static void findPickers(View view, List<DatePicker> out) {
        if (view instanceof DatePicker) {
            out.add((DatePicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findPickers(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Formats today minus daysAgo with the given pattern, using the default locale and time zone.
     */
    private static String day(int daysAgo, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    /**
     * Parses the q parameter of the last trip_history request as a JSON object.
     */
    private JsonObject query() {
        return JsonParser.parseString(backend.lastCall("GET /v1/driver/1001/trip_history").query.get("q")).getAsJsonObject();
    }
}
