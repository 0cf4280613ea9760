/*
 * Checks the incentive list against the stub backend for signed-in driver 1001. One test waits for
 * the list, checks the in-progress, upcoming and completed incentives together with a commission
 * rebate, opens the dialog behind "drive with us", and then opens the first in-progress
 * incentive's details. The other test deletes this driver's incentive programmes and commission
 * rebates so the empty screen shows, and checks that its back button starts the splash screen and
 * finishes the list.
 */
package com.melrara.driver.activity.incentive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.melrara.driver.R;
import com.melrara.driver.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Iterator;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

import stubs.backend.Backend;
import stubs.host.Host;

/** The incentive list (drawer card, deep link) and one incentive's details. */
@RunWith(RobolectricTestRunner.class)
public class IncentiveListActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        Host.signIn();
    }

    @Test
    public void theDriverListsIncentivesAndOpensOne() throws Exception {
        IncentiveListActivity list = Host.launch(IncentiveListActivity.class);
        // The other texts are checked only after "Morning rush bonus" appears, so they come from
        // the same loaded reply.
        assertTrue(Host.waitUntil(() -> Host.texts(list).contains("Morning rush bonus"), 20000));
        assertTrue(Host.texts(list).containsAll(List.of("In progress", "LKR 500", "3/5", "Upcoming", "Weekend challenge",
                "Completed", "Last week's evening sprint", "Complete 10 trips in 7 days for a 5% rebate", "4/10")));

        list.findViewById(R.id.txt_drive_with_us).performClick();
        // Host.idle lets the tap's dialog show before getLatestDialog is read.
        Host.idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        RecyclerView inProgress = list.findViewById(R.id.recycler_incentive_inprogress_list);
        // getChildAt(0) is the first row that has been laid out in the in-progress list.
        inProgress.getChildAt(0).performClick();
        IncentiveDetailsActivity details = (IncentiveDetailsActivity) Host.followNext();
        assertTrue(Host.texts(details).containsAll(List.of("Morning rush bonus", "Your progress", "LKR 1000", "3/8",
                "Expected completion ratio - 80%")));
    }

    @Test
    public void withNoIncentivesTheEmptyScreenShowsAndBackGoesHome() throws Exception {
        // Iterator.remove deletes entries during the loop without a
        // ConcurrentModificationException, and only entries whose driver_id is 1001 are removed,
        // so other drivers' data stays.
        for (String key : new String[] {"incentive_programmes", "commission_rebates"}) {
            Iterator<JsonElement> it = backend.state().arr(key).iterator();
            while (it.hasNext()) {
                if (it.next().getAsJsonObject().get("driver_id").getAsInt() == 1001) {
                    it.remove();
                }
            }
        }
        IncentiveListActivity list = Host.launch(IncentiveListActivity.class);
        assertTrue(Host.waitUntil(() -> Host.texts(list).contains("No incentives right now"), 20000));

        list.findViewById(R.id.incentive_go_back).performClick();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Besides starting the splash screen, the back button also finishes the list.
        assertTrue(list.isFinishing());
    }
}
