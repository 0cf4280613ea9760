/*
 * Opens the inbox screen for a signed-in driver straight from an explicit intent. It checks the
 * empty-inbox texts, the hidden button area and the selected message tab. Reselecting the inbox's
 * own tab must start nothing and leave the screen open. The finance tab must start
 * FinanceSummaryActivity and finish the inbox.
 */
package com.melrara.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melrara.driver.R;
import com.melrara.driver.activity.new_finance_summary.FinanceSummaryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.Host;

/**
 * The in-app inbox (CleverTap's, a plain stand-in here: the inbox is empty). Nothing in the app
 * starts this screen, so it opens from its own intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ClevertapDriverInboxTest {

    @Test
    public void anEmptyInboxSaysSoAndTheTabsLeadOn() throws Exception {
        Host.start();
        Host.signIn();
        ClevertapDriverInbox inbox = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ClevertapDriverInbox.class));

        assertTrue(Host.texts(inbox).contains("Inbox"));
        assertTrue(Host.texts(inbox).contains("You have no messages"));
        // With no messages the button area below the list stays hidden.
        assertEquals(View.GONE, inbox.findViewById(R.id.lay_button_stuff).getVisibility());
        BottomNavigationView tabs = inbox.findViewById(R.id.bottomNavigationView);
        assertEquals(R.id.action_message, tabs.getSelectedItemId());

        // the tab of the inbox itself leads nowhere
        tabs.setSelectedItemId(R.id.action_message);
        // Neither a new screen nor finishing follows from choosing the tab already selected.
        assertFalse(Host.nextScreen());
        assertFalse(inbox.isFinishing());

        tabs.setSelectedItemId(R.id.action_finance);
        // getNextStartedActivity takes the intent off the queue, so it must be the first screen
        // started after the finance tab.
        assertEquals(FinanceSummaryActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(inbox.isFinishing());
    }
}
