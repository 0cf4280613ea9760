/*
 * Exercises the driver loyalty screens against the stub backend that Host starts, with each test
 * signed in first. One test opens the tier from the dashboard's quick-access button, waits for it
 * to load, expands it, and follows its info icon and its how button to the terms and about
 * screens. Another empties the membership data so that the tier leads to the error screen. The
 * last two destroy a screen before its replies arrive and check that no loading dialog is left
 * showing. Each result of Host.followNext is cast to the screen the test expects, so a different
 * next screen fails with a ClassCastException.
 */
package com.melrara.driver.activity.driver_loyalty;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonArray;
import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.backend.Backend;
import stubs.host.Host;

/** The loyalty tier from the quick-access sheet, its terms and its about page. */
@RunWith(RobolectricTestRunner.class)
public class DriverLoyaltyMainActivityTest {
    /**
     * Stub backend returned by Host.start; tests edit its state before opening a screen to change
     * what it replies.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        Host.signIn();
    }

    @Test
    public void theDriverSeesTheTierItsTermsAndHowItWorks() throws Exception {
        DriverLoyaltyMainActivity loyalty = (DriverLoyaltyMainActivity) Host.fromQuickAccess(R.id.quick_btn_loyalty);
        // The 20-second wait covers the asynchronous tier request, and the texts below are read
        // only after "Reach Gold" appears, so they come from the same loaded reply.
        assertTrue(Host.waitUntil(() -> Host.texts(loyalty).contains("Reach Gold"), 20000));
        assertTrue(Host.texts(loyalty).containsAll(List.of("Silver", "2 of 4 goals met", "Trips in 30 days", "Tap to see more")));
        // Tapping the row expands the goal list, and Host.idle lets the main looper apply that
        // change before the texts are read again.
        loyalty.findViewById(R.id.tap_lay).performClick();
        Host.idle();
        assertTrue(Host.texts(loyalty).containsAll(List.of("Rating", "Driving hours", "See less")));

        // The info icon and the how button are both tapped on the tier screen, which stays in
        // place behind each screen it opens.
        loyalty.findViewById(R.id.info_iv).performClick();
        DriverLoyaltyTermsActivity terms = (DriverLoyaltyTermsActivity) Host.followNext();
        assertTrue(Host.waitUntil(() -> Host.texts(terms).contains("Driver loyalty programme"), 20000));

        loyalty.findViewById(R.id.how_btn).performClick();
        DriverLoyaltyAboutActivity about = (DriverLoyaltyAboutActivity) Host.followNext();
        assertTrue(Host.waitUntil(() -> Host.texts(about).contains("Your next tier: Gold"), 20000));
        assertTrue(Host.texts(about).containsAll(List.of("Elite", "Bronze", "• 6 trips in 30 days", "What is driver loyalty?")));
    }

    @Test
    public void aDriverOutsideTheProgrammeGetsTheErrorScreen() throws Exception {
        // An empty "loyalty_members" array leaves the signed-in driver outside the programme.
        backend.state().data.add("loyalty_members", new JsonArray());
        DriverLoyaltyMainActivity loyalty = (DriverLoyaltyMainActivity) Host.fromQuickAccess(R.id.quick_btn_loyalty);
        // A condition that is never true turns waitUntil into a fixed three-second pause for the
        // error screen to be started; its false result is ignored.
        Host.waitUntil(() -> false, 3000);
        DriverLoyaltyErrorActivity error = (DriverLoyaltyErrorActivity) Host.followNext();
        assertTrue(Host.texts(error).contains("Driver loyalty is unavailable right now"));
        error.findViewById(R.id.dl_error_got_it).performClick();
        assertTrue(error.isFinishing());
    }

    @Test
    public void theTierDestroyedWhileItLoadsLeavesNoDialogAndNoErrorScreen() throws Exception {
        // ShadowDialog.getLatestDialog is dereferenced without a null check, so this also requires
        // the tier to have shown a dialog while it was loading.
        Host.destroyedBeforeItsReplies(DriverLoyaltyMainActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        DriverLoyaltyMainActivity loyalty = Host.launch(DriverLoyaltyMainActivity.class); // as the phone turned
        assertTrue(Host.waitUntil(() -> Host.texts(loyalty).contains("Reach Gold"), 20000));
        // A false nextScreen shows that the destroyed instance's late replies started no error
        // screen.
        assertFalse(Host.nextScreen());
    }

    @Test
    public void theTermsDestroyedWhileTheyLoadLeaveNoDialog() throws Exception {
        Host.destroyedBeforeItsReplies(DriverLoyaltyTermsActivity.class);
        // As for the tier, the terms screen must have shown a dialog, or getLatestDialog returns
        // null here.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
