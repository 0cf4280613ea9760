/*
 * Tests the demo screens with the main looper's clock moved forward by hand, so delays pass
 * without real waiting. One test opens a demo from the list, pages with Next, which stays disabled
 * for three seconds after each move, and leaves through a confirmation dialog. The other test runs
 * the startup walkthrough. There the close button is hidden and back is ignored, and the last Next
 * records a preference and opens the demo list.
 */
package com.melrara.driver.activity.walkthrough;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import session.SessionManager;
import stubs.host.Host;

/**
 * The feature demos: the list (DemoActivity, from the "demo" link) and the paged walkthrough of
 * one demo; the startup walkthrough (WalkthroughIntroActivity, from its own intent).
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureIntroActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.signIn();
    }

    private static void waitSeconds(int seconds) {
        // Moves the paused main looper's clock forward, so delayed tasks such as re-enabling Next
        // run at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theDriverPagesThroughADemoAndLeavesIt() throws Exception {
        DemoActivity demos = Host.launch(new Intent(RuntimeEnvironment.getApplication(), DemoActivity.class));
        assertTrue(Host.texts(demos).containsAll(List.of("Go offline", "How to go offline")));
        ListView list = demos.findViewById(R.id.demo_item_list);
        // The first row is the go-offline demo; its image ids go to the walkthrough in the
        // "demo_img_ids" extra.
        list.performItemClick(list.getChildAt(0), 0, 0);
        FeatureIntroActivity intro = (FeatureIntroActivity) Host.followNext();
        assertArrayEquals(DemoData.NEW_GO_OFFLINE, intro.getIntent().getStringArrayExtra("demo_img_ids"));
        assertTrue(Host.texts(intro).containsAll(List.of("1 / 3", "Back", "Next")));

        // Next waits three seconds after each move
        View next = intro.findViewById(R.id.tuto_next_btn);
        // Next is disabled as soon as a page opens.
        assertFalse(next.isEnabled());
        waitSeconds(3);
        next.performClick();
        assertTrue(Host.texts(intro).contains("2 / 3"));
        assertFalse(next.isEnabled());
        // Back works at once, without the wait that Next has.
        intro.findViewById(R.id.tuto_back_btn).performClick();
        assertTrue(Host.texts(intro).contains("1 / 3"));

        intro.findViewById(R.id.demo_close_btn).performClick();
        AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only closes the dialog and leaves the walkthrough open.
        leave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertFalse(leave.isShowing());
        assertFalse(intro.isFinishing());
        intro.findViewById(R.id.demo_close_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void theStartupWalkthroughCannotBeLeftAndEndsInTheDemoList() throws Exception {
        // The stored profile name appears in the welcome text.
        SessionManager.putString("driver_profile_name", "Kasun Perera", RuntimeEnvironment.getApplication());
        WalkthroughIntroActivity welcome = Host.launch(new Intent(RuntimeEnvironment.getApplication(), WalkthroughIntroActivity.class));
        assertTrue(Host.texts(welcome).contains("Welcome Kasun Perera!"));
        welcome.findViewById(R.id.demo_start_btn).performClick();
        FeatureIntroActivity intro = (FeatureIntroActivity) Host.followNext();
        // The close button is hidden but keeps its space, since it is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.demo_close_btn).getVisibility());

        // Back is ignored during the startup walkthrough.
        intro.onBackPressed();
        assertFalse(intro.isFinishing());
        // The loop runs once fewer than the page count: with three pages it makes two moves, from
        // "1 / 3" to "3 / 3", each after the three-second lock.
        for (int page = 1; page < DemoData.ENTER_BANK_DETAILS.length; page++) {
            waitSeconds(3);
            intro.findViewById(R.id.tuto_next_btn).performClick();
        }
        assertTrue(Host.texts(intro).contains("3 / 3"));
        waitSeconds(3);
        // Next on the last page ends the walkthrough.
        intro.findViewById(R.id.tuto_next_btn).performClick();

        // Ending the walkthrough stores 1 under "performance" in the "DemoStartUpCode"
        // preferences.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("DemoStartUpCode", Context.MODE_PRIVATE).getInt("performance", 0));
        assertTrue(Host.followNext() instanceof DemoActivity);
    }
}
