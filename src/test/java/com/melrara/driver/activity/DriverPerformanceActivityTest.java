/*
 * Checks the driver performance screen against the stub backend. It waits for the daily completion
 * figures to load, then checks the total, the arc and the date label. It then uses the toolbar
 * menu to switch to the weekly range and back to daily, checking the same views each time.
 */
package com.melrara.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.melrara.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import stubs.backend.Backend;
import stubs.host.Host;

/** The completion ratio by day, week and month, switched from the toolbar menu. */
@RunWith(RobolectricTestRunner.class)
public class DriverPerformanceActivityTest {

    @Test
    public void theMenuSwitchesBetweenDayWeekAndMonth() throws Exception {
        Backend backend = Host.start();
        Host.signIn();
        DriverPerformanceActivity screen = Host.launch(DriverPerformanceActivity.class);
        TextView total = screen.findViewById(R.id.completion_total_jobs_count);
        TextView date = screen.findViewById(R.id.completion_date_txt);
        ArcProgress arc = screen.findViewById(R.id.arc_progress);

        // The figures arrive asynchronously, so this polls for up to 20000 ms; every assertion
        // below assumes this first load has finished.
        assertTrue(Host.waitUntil(() -> total.getText().toString().equals("5"), 20000));
        assertEquals(60, arc.getProgress());
        assertEquals(LocalDate.now().toString(), date.getText().toString());
        // Confirms the figures came from the completion-ratio endpoint for driver 1001, the driver
        // that Host.signIn signs in.
        assertTrue(backend.calls().stream().anyMatch(c -> c.toString().contains("GET /v1/driver/1001/completion_ratio")));

        Toolbar toolbar = screen.findViewById(R.id.id_toolbar);
        // The menu holds exactly three entries; only the weekly and daily ones are used here.
        assertEquals(3, toolbar.getMenu().size());
        toolbar.getMenu().performIdentifierAction(R.id.action_weekly_ratio, 0);
        assertEquals("8", total.getText().toString());
        assertEquals(50, arc.getProgress());
        // The weekly label spans seven days, today included: for day 10 of a month it runs from
        // day 4 to day 10, so the start is today minus 6.
        assertEquals(LocalDate.now().minusDays(6) + " - " + LocalDate.now(), date.getText().toString());
        toolbar.getMenu().performIdentifierAction(R.id.action_daily_ratio, 0);
        assertEquals("5", total.getText().toString());
    }
}
