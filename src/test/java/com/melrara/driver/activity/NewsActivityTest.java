/*
 * Tests the news screen for the signed-in driver. The screen is opened for a vehicle type by
 * storing that type as driver_service_id in the session before launch. The first test checks that
 * news are grouped under day headers, newest first, and that tapping an item opens it in
 * GCMDialogActivity. The second uses a type with no news and expects the empty text.
 */
package com.melrara.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import session.SessionManager;
import stubs.backend.Backend;
import stubs.host.Host;

/** The news of the driver's vehicle type; nothing in the app starts this screen, so it opens from its own intent. */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        Host.signIn();
    }

    private NewsActivity open(String vehicleType) throws Exception {
        // The type must be stored before launch; the request path /vehicle_type/<id> checked in
        // the tests shows the screen read it from there.
        SessionManager.putString("driver_service_id", vehicleType, RuntimeEnvironment.getApplication());
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class));
    }

    @Test
    public void theNewsAreGroupedByDayAndOneOpensInADialog() throws Exception {
        NewsActivity news = open("1");
        ExpandableListView list = news.findViewById(R.id.lv_history);
        assertTrue(Host.waitUntil(() -> list.getExpandableListAdapter() != null, 20000));
        Host.idle();
        // Headers give the day name, day, month name and year in the default locale; 3 × 86400000
        // ms is three days back.
        String threeDaysAgo = new SimpleDateFormat("EEEE, dd MMMM yyyy").format(new Date(System.currentTimeMillis() - 3 * 86400000L));
        // Two groups are expected: today and three days ago.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // newest day first, and the newest first within a day, whatever order the news were stored in
        assertEquals(List.of("My news", "Today", "Airport drop fares revised", "Received at 08:15:00",
                "Car wash discount at partner stations", "Received at 07:40:00", threeDaysAgo, "Night bonus extended to Sunday"),
                Host.texts(news).subList(0, 8));
        assertEquals(View.GONE, news.findViewById(R.id.empty).getVisibility());
        assertTrue(backend.lastCall("GET /v1/news/vehicle_type/1") != null);

        // Flat position 1 is the first item under today's header, "Airport drop fares revised".
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        GCMDialogActivity dialog = (GCMDialogActivity) Host.followNext();
        assertTrue(Host.texts(dialog).containsAll(List.of("News", "Airport drop fares revised")));
    }

    @Test
    public void aVehicleTypeWithNoNewsShowsTheEmptyText() throws Exception {
        NewsActivity news = open("3");
        assertTrue(Host.waitUntil(() -> backend.lastCall("GET /v1/news/vehicle_type/3") != null, 20000));
        // The request is seen before its reply is shown, so a short extra wait lets the empty view
        // update.
        Host.waitUntil(() -> false, 300);

        assertEquals(View.VISIBLE, news.findViewById(R.id.empty).getVisibility());
        assertTrue(Host.texts(news).contains("No news yet"));
    }
}
