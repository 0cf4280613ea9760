/*
 * Robolectric tests of the screens a summary row opens: the trip earning breakdown with its map,
 * the generic transaction detail and the trip feedback screen. setUp starts the Backend, installs
 * FakeGoogleMaps on the application so the detail's map can be inspected, and signs in. openRow
 * lays out the summary's rows, taps the one whose joined text contains a title and returns the
 * activity that tap starts.
 */
package com.melrara.driver.activity.new_finance_summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import playservices.maps.FakeGoogleMaps;
import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class FinanceTripHistoryDetailActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        // Installed before any screen is launched, so each map created later is one that
        // FakeGoogleMaps.last can return.
        FakeGoogleMaps.install(RuntimeEnvironment.getApplication());
        Host.signIn();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the row of the finance summary's list that shows this title and opens what it starts. */
    private static Activity openRow(FinanceSummaryActivity summary, String title) throws Exception {
        for (View row : Ui.rows(summary.findViewById(R.id.transactions_rv))) {
            // Matched with contains, since a row's joined texts hold the time and amount besides
            // the title.
            if (Ui.line(row).contains(title)) {
                row.findViewById(R.id.item_lay).performClick();
                // Returns at the first match; with none the loop ends and the AssertionError names
                // the missing title.
                return Host.followNext();
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void aTripRowOpensItsEarningBreakdownThatAddsUpToTheRow() throws Exception {
        FinanceSummaryActivity summary = FinanceSummaryActivityTest.open();

        Activity detail = openRow(summary, "Trip - 50014");

        assertEquals(FinanceTripHistoryDetailActivity.class, detail.getClass());
        // The scroll view turns visible once the trip detail is loaded; fields read before that
        // would still be empty.
        assertTrue(Host.waitUntil(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE, 5000));
        assertEquals("Trip ID 50014", text(detail, R.id.page_title));
        assertEquals("LKR 1200.00", text(detail, R.id.gross_total_val_tv));
        assertEquals("- LKR 180.00", text(detail, R.id.deductions_val_tv));
        // Gross 1200.00 less deductions 180.00 gives 1020.00, the amount on the trip's summary
        // row.
        assertEquals("LKR 1020.00", text(detail, R.id.earnings_val_tv));
        assertEquals("18.90 km", text(detail, R.id.distqance_val_tv));
        assertEquals("Earnings of a trip reach your balance once the trip is closed.", text(detail, R.id.taxi_disclaimer_tv));
        detail.findViewById(R.id.gross_total_expand_iv).performClick();
        List<View> lines = Ui.rows(detail.findViewById(R.id.recycler_gorss_total));
        // Expanding the gross total lists its parts: 1100.00 fare plus 100.00 waiting time makes
        // the 1200.00 gross.
        assertEquals("Trip fare | LKR 1100.00", Ui.line(lines.get(0)));
        assertEquals("Waiting time | Call up | LKR 100.00", Ui.line(lines.get(1)));
        List<View> stops = Ui.rows(detail.findViewById(R.id.recycler_drops));
        assertTrue(Ui.line(stops.get(0)).startsWith("Pickup | Bandaranaike International Airport"));
        assertTrue(Ui.line(stops.get(1)).startsWith("Drop | Cinnamon Gardens, Colombo 07"));
        // an issue was reported on this trip: its date shows instead of the report button
        assertTrue(text(detail, R.id.issue_report_tv).startsWith("You reported "));
        assertFalse(detail.findViewById(R.id.btn_report_an_issue_tv).isShown());
        // The route line is polled for, as it appears only after the map is ready; the two markers
        // go with the pickup and drop stops.
        assertTrue(Host.waitUntil(() -> FakeGoogleMaps.last().overlays("Polyline").size() == 1, 5000));
        assertEquals(2, FakeGoogleMaps.last().overlays("Marker").size());
        // lastCall takes a pattern here; the only v3 call is the trip request, whose path carries
        // the ID from the tapped row.
        assertEquals("GET /v3/driver/1001/finance/trip/50014", backend.lastCall("GET /v3/.*").toString());
        detail.findViewById(R.id.q_mark_iv).performClick();
        assertEquals(FinanceTripHistoryHelpActivity.class, Host.followNext().getClass());
    }

    @Test
    public void aChargeRowOpensTheTransactionDetail() throws Exception {
        FinanceSummaryActivity summary = FinanceSummaryActivityTest.open();

        Activity detail = openRow(summary, "Insurance fee");

        assertEquals(FinanceGenericDetailActivity.class, detail.getClass());
        assertEquals("Insurance fee", text(detail, R.id.title_tv));
        // The detail puts the sign after the currency, unlike the row's "- LKR 150.00", and hides
        // the ID view for a charge.
        assertEquals("LKR -150.00", text(detail, R.id.val_tv));
        assertFalse(detail.findViewById(R.id.id_tv).isShown());
        detail.findViewById(R.id.q_mark_iv).performClick();
        assertEquals(FinanceDetailHelpActivity.class, Host.followNext().getClass());
    }

    @Test
    public void rateNowWaitsForTheDriverToGiveStars() throws Exception {
        FinanceSummaryActivity summary = FinanceSummaryActivityTest.open();
        Activity detail = openRow(summary, "Trip - 50012");
        assertTrue(Host.waitUntil(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE, 5000));

        detail.findViewById(R.id.btn_rate_trip_new).performClick();
        Activity feedback = Host.followNext();

        assertEquals(FinanceTripHistoryFeedbackActivity.class, feedback.getClass());
        assertEquals("Trip ID 50012", text(feedback, R.id.fs_feedback_trip_id));
        View submit = feedback.findViewById(R.id.fs_feedback_submit);
        // Submit stays disabled until the driver gives a passenger rating; four stars enable it.
        assertFalse(submit.isEnabled());
        ((RatingBar) feedback.findViewById(R.id.fs_feedback_passenger_rating)).setRating(4);
        assertTrue(submit.isEnabled());
    }
}
