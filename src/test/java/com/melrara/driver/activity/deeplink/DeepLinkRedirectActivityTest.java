/*
 * Checks that DeepLinkRedirectActivity sends each link type to its screen and finishes itself.
 * setUp starts the backend without signing in, and open builds a VIEW intent whose query names the
 * target, made explicit for the redirect activity. The table test signs in and loops over query
 * and class pairs, dequeuing one started intent per link. The support test puts a trip in progress
 * and restarts the process through Multihire helpers. The last test stays signed out and expects
 * nothing to start.
 */
package com.melrara.driver.activity.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.melrara.driver.R;

import com.melrara.driver.activity.DriverPerformanceActivity;
import com.melrara.driver.activity.DriverSupportActivity;
import com.melrara.driver.activity.FinanceActivity;
import com.melrara.driver.activity.IncomeStatementWebViewActivity;
import com.melrara.driver.activity.PaymentPlacesActivity;
import com.melrara.driver.activity.Multihire.MultihireActivityTest;
import com.melrara.driver.activity.e_learning.ELearningActivity;
import com.melrara.driver.activity.helpcenter.HelpCenterHomeActivity;
import com.melrara.driver.activity.incentive.IncentiveListActivity;
import com.melrara.driver.activity.jobboard.JobBoardActivity;
import com.melrara.driver.activity.myfinance.MyFinanceActivity;
import com.melrara.driver.activity.noticeboard.NoticeboardWebview;
import com.melrara.driver.activity.referrals.DriverReferralMainActivity;
import com.melrara.driver.activity.walkthrough.DemoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;
import stubs.host.Host;
import trip.TripManager;

/** A link opened on the phone starts DeepLinkRedirectActivity, which opens the screen the link names. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRedirectActivityTest {
    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Only the query varies; setClass makes the intent explicit, so it reaches the redirect
     * activity whatever the URL's host.
     */
    private DeepLinkRedirectActivity open(String query) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://driver.link.example/open?" + query));
        link.setClass(app, DeepLinkRedirectActivity.class);
        return Host.launch(link);
    }

    @Test
    public void eachLinkTypeOpensItsScreen() throws Exception {
        // Sign-in is done per test rather than in setUp, so the signed-out test can run without
        // it.
        Host.signIn();
        // Each row pairs a link query with the activity it must start; driver_support also carries
        // a trip id and noticeboard a URL.
        Object[][] targets = {
                {"type=finance", FinanceActivity.class},
                {"type=finance_summary", MyFinanceActivity.class},
                {"type=income", IncomeStatementWebViewActivity.class},
                {"type=incentive", IncentiveListActivity.class},
                {"type=performance", DriverPerformanceActivity.class},
                {"type=notice_board", JobBoardActivity.class},
                {"type=demo", DemoActivity.class},
                {"type=e_learning", ELearningActivity.class},
                {"type=driver_support&tripid=4711", DriverSupportActivity.class},
                {"type=payment_places", PaymentPlacesActivity.class},
                {"type=help_center", HelpCenterHomeActivity.class},
                {"type=referral", DriverReferralMainActivity.class},
                {"type=noticeboard&weburl=https%3A%2F%2Fnews.example%2F1", NoticeboardWebview.class},
        };
        for (Object[] target : targets) {
            DeepLinkRedirectActivity redirect = open((String) target[0]);
            Intent next = shadowOf(app).getNextStartedActivity();
            // The query is the assertion message, so a failure names the row that broke.
            assertEquals((String) target[0], ((Class<?>) target[1]).getName(), next.getComponent().getClassName());
            assertTrue(redirect.isFinishing());
            if (target[1] == NoticeboardWebview.class) {
                assertEquals("https://news.example/1", next.getStringExtra("url"));
            }
        }
    }

    @Test
    public void aSupportLinkForTheTripInProgressLoadsItsReasonsInANewProcess() throws Exception {
        // the driver on a ride, opened from the start; then the app's process ends (its statics go,
        // its saved preferences stay)
        MultihireActivityTest.onTheRoad(backend, 5001);
        // The trip details must be loaded before the process is ended, or there would be nothing
        // for the saved preferences to hold.
        assertTrue(Host.waitUntil(() -> TripManager.getInstance().getTripDetails() != null, 20000));
        MultihireActivityTest.newProcess();

        // The link's trip id matches the trip put on the road, 5001.
        open("type=driver_support&tripid=5001");
        DriverSupportActivity support = MultihireActivityTest.open(DriverSupportActivity.class);
        AutoCompleteTextView reasons = support.findViewById(R.id.cancel_support_filled_exposed_dropdown);
        // The reasons only count as loaded once the dropdown has an adapter with at least one
        // entry.
        assertTrue(Host.waitUntil(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() > 0, 20000));

        // a link with no trip: the screen says there is none
        open("type=driver_support&tripid=0");
        MultihireActivityTest.open(DriverSupportActivity.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog title is compared with the string resource rather than a literal.
        assertEquals(app.getString(R.string.driver_sup_no_trips_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void aSignedOutDriverIsNotTakenIntoTheApp() throws Exception {
        DeepLinkRedirectActivity redirect = open("type=finance");

        // Null means no screen was started at all, yet the redirect still finishes.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(redirect.isFinishing());
    }
}
