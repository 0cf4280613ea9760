/*
 * Robolectric tests of the noticeboard: with a vehicle type stored in the session it loads notices
 * and banners, filters them by a toolbar category and opens one in a web view; with none it shows
 * a toast and sends no request.
 */
package com.melrara.driver.activity.noticeboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import session.SessionManager;
import stubs.backend.Backend;
import stubs.host.Host;

/** The Messages tab of the bottom navigation opens the noticeboard (NoticeboardActivity.newIntent). */
@RunWith(RobolectricTestRunner.class)
public class NoticeboardActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        Host.signIn();
    }

    @Test
    public void theDriverFiltersTheNoticesByCategoryAndOpensOne() throws Exception {
        // the driver's vehicle type, which the core config stores
        SessionManager.putString("driver_service_id", "1", RuntimeEnvironment.getApplication());
        NoticeboardActivity board = Host.launch(NoticeboardActivity.newIntent(RuntimeEnvironment.getApplication()));
        RecyclerView list = board.findViewById(R.id.newslistRV);
        // Polls up to 20000 ms for the three notices of the unfiltered list.
        assertTrue(Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 20000));
        // The stored driver_service_id is sent as vehicle_type.
        assertEquals("1", backend.lastCall("GET /v1/noticeboard").query.get("vehicle_type"));
        assertTrue(Host.texts(board).containsAll(List.of("Notice board", "Road safety week starts Monday",
                "Weekly payouts now on Tuesdays", "Office closed on Poya day")));
        // The banners are a separate RecyclerView, here with two items.
        assertEquals(2, ((RecyclerView) board.findViewById(R.id.newsbannerRV)).getAdapter().getItemCount());

        Toolbar toolbar = board.findViewById(R.id.id_toolbar_noticeboard);
        assertEquals("Safety", toolbar.getMenu().findItem(2).getTitle().toString());
        // Runs the menu item with ID 2, the Safety category, as a tap would.
        toolbar.getMenu().performIdentifierAction(2, 0);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 1, 20000));
        // The category request carries the category ID in its path and keeps vehicle_type.
        assertEquals("1", backend.lastCall("GET /v1/noticeboard/category/2").query.get("vehicle_type"));
        // Advances the main looper one second so delayed work runs before the texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Host.texts(board).contains("Road safety week starts Monday"));
        assertTrue(!Host.texts(board).contains("Office closed on Poya day"));

        list.getChildAt(0).performClick();
        // Tapping the first row starts the notice's web view screen.
        NoticeboardWebview notice = (NoticeboardWebview) Host.followNext();
        assertTrue(Host.texts(notice).contains("Posted on 2024-05-02 09:30"));
        assertEquals("https://news.melrara.example/notices/501",
                shadowOf((WebView) notice.findViewById(R.id.newsfeed_webview)).getLastLoadedUrl());
    }

    @Test
    public void aDriverWithNoVehicleTypeIsToldSoAndNothingIsAsked() throws Exception {
        Host.launch(NoticeboardActivity.newIntent(RuntimeEnvironment.getApplication()));

        assertEquals("Vehicle id is empty", ShadowToast.getTextOfLatestToast());
        // The pattern covers the list and category calls alike, so the assertion expects no
        // noticeboard request at all.
        assertNull(backend.lastCall("GET /v1/noticeboard.*"));
    }
}
