/*
 * Robolectric test of the performance screen: a pager with a page per period, each filled from KPI
 * endpoints. page() reaches a page's view through the pager's inner RecyclerView, text() reads a
 * TextView on it, and asked() checks that a call with the given method and path sent the given
 * duration in its JSON body.
 */
package com.melrara.driver.activity.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.melrara.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;
import stubs.host.Host;

/** The performance tab: today, the last 7 days and this month, and the earnings breakdown. */
@RunWith(RobolectricTestRunner.class)
public class MyPerformanceActivityTest {

    private static View page(ViewPager2 pager, int position) {
        // The pager's first child is its inner RecyclerView; a page not yet bound has no holder,
        // and null is returned.
        RecyclerView.ViewHolder holder = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View page, int id) {
        // An empty string for a missing page keeps polling predicates false instead of throwing.
        return page == null ? "" : ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Whether the app asked the endpoint for the period (the request's "duration"). */
    private static boolean asked(Backend backend, String call, String duration) {
        return backend.calls().stream().anyMatch(c -> c.toString().equals(call) && c.json().get("duration").getAsString().equals(duration));
    }

    @Test
    public void theDriverSeesEachPeriodAndItsEarnings() throws Exception {
        Backend backend = Host.start();
        Application app = RuntimeEnvironment.getApplication();
        // The start loads the core config (the driver's service id among it) before the dashboard.
        Host.startSignedIn();
        MyPerformanceActivity perf = Host.launch(MyPerformanceActivity.class);
        ViewPager2 pager = perf.findViewById(R.id.viewpager);

        assertTrue(Host.waitUntil(() -> text(page(pager, 0), R.id.perf_earnings_tv).equals("LKR 2900.00"), 20000));
        View today = page(pager, 0);
        // 60% is 3 completed of 5 trips: 3 + 1 rejected + 1 missed.
        assertEquals("60%", text(today, R.id.perf_completion_tv));
        assertEquals("Completed 3 · Rejected 1 · Missed 1", text(today, R.id.perf_trips_tv));
        assertTrue(asked(backend, "POST /v1/driver/kpi/earnings", "today"));
        today.findViewById(R.id.perf_earnings_lay).performClick();
        Host.idle();
        // 2800.00 base plus 100.00 additional makes the 2900.00 on today's page.
        assertTrue(Host.texts(perf).contains("Base LKR 2800.00 · Additional LKR 100.00"));

        pager.setCurrentItem(1, false);
        // Page 1 is the last 7 days, asked for with duration "7"; page 2, this month, with "30".
        assertTrue(Host.waitUntil(() -> text(page(pager, 1), R.id.perf_trips_tv).equals("Completed 4 · Rejected 2 · Missed 2"), 20000));
        assertTrue(asked(backend, "POST /v1/driver/kpi/completion_ratio", "7"));
        pager.setCurrentItem(2, false);
        assertTrue(Host.waitUntil(() -> asked(backend, "POST /v1/driver/kpi/rating_and_review", "30"), 20000));

        pager.setCurrentItem(1, false);
        Host.idle();
        page(pager, 1).findViewById(R.id.perf_see_more_tv).performClick();
        MyPerformanceEarningsActivity earnings = (MyPerformanceEarningsActivity) Host.followNext();
        assertTrue(Host.waitUntil(() -> Host.texts(earnings).contains("Total LKR 5800.00"), 20000));
        // The earnings screen opens on page 1, the period of the page it was opened from.
        assertEquals(1, ((ViewPager2) earnings.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(asked(backend, "POST /v1/driver/kpi/earning/details", "7"));
        assertTrue(Host.texts(earnings).containsAll(java.util.List.of("By service", "By payment method")));
    }
}
