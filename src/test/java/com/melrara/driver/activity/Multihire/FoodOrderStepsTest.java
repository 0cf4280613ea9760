/*
 * Walks food order 5006 through its steps on the multi-hire trip screen and checks which block of
 * the FoodInstructionsSheet is visible at each one. Trips start through
 * MultihireActivityTest.onTheRoad, and follow-up screens open through its open helper. The
 * backend's travel_status tracks the steps: 3 at the restaurant and 2 once started. The second
 * test recreates the screen by turning the phone and checks the sheet stays on the accepted step.
 */
package com.melrara.driver.activity.Multihire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.melrara.driver.R;
import com.melrara.driver.activity.food.FoodOrderArrivedSplashActivity;
import com.melrara.driver.activity.food.FoodOrderStartedSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.ui.FoodInstructionsSheet;
import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class FoodOrderStepsTest {

    /** Whether the food instructions sheet on the trip screen shows the given step's block. */
    private static boolean sheetShows(MultihireActivity trip, int step) {
        // Every attached fragment is scanned because the sheet is found by its type. A sheet whose
        // view is not yet created counts as not showing.
        for (Fragment f : trip.getSupportFragmentManager().getFragments()) {
            if (f instanceof FoodInstructionsSheet && f.getView() != null
                    && f.getView().findViewById(step).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theDriverTakesAFoodOrderFromTheRestaurantToTheCustomer() throws Exception {
        Backend backend = Host.start();
        MultihireActivity trip = (MultihireActivity) MultihireActivityTest.onTheRoad(backend, 5006);
        assertTrue(Host.waitUntil(() -> sheetShows(trip, R.id.lay_accepted), 20000));
        // findFirst().get() needs a sheet to be attached; the wait above has already found one.
        assertTrue(Host.texts(trip.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FoodInstructionsSheet).findFirst().get().getView())
                .contains(trip.getString(R.string.food_instructions_accepted)));

        trip.findViewById(R.id.i_have_arrived_btn_trip_fuctions).performClick();
        // The status is already 3 when the arrived splash opens. The test then waits for that
        // splash to finish on its own before the sheet moves to the arrived block.
        FoodOrderArrivedSplashActivity arrived = MultihireActivityTest.open(FoodOrderArrivedSplashActivity.class);
        assertEquals(3, MultihireActivityTest.travelStatus(backend, 5006));
        assertTrue(Host.waitUntil(arrived::isFinishing, 20000));
        assertTrue(Host.waitUntil(() -> sheetShows(trip, R.id.lay_arrived), 20000));

        // the order is not yet on board: No keeps the trip at the restaurant
        trip.findViewById(R.id.start_trip_btn_trip_fuctions).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A fixed one-second wait that never succeeds, giving any request from the No tap time to
        // reach the backend before the status is checked.
        Host.waitUntil(() -> false, 1000);
        assertEquals(3, MultihireActivityTest.travelStatus(backend, 5006));

        trip.findViewById(R.id.start_trip_btn_trip_fuctions).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitUntil(() -> MultihireActivityTest.travelStatus(backend, 5006) == 2, 20000));
        // the started interstitial, and the trip screen again through the multi-job splash, on the
        // way to the customer
        java.util.List<String> asked = new java.util.ArrayList<>();
        // One-element arrays let the lambda keep what it finds across polls.
        Intent[] splash = new Intent[1];
        assertTrue(Host.waitUntil(() -> {
            Intent next;
            // Drains every started intent and records each component name, so the started splash
            // can be checked afterwards. The last multi-job splash intent seen is kept for
            // relaunching.
            while ((next = Shadows.shadowOf(trip.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    asked.add(next.getComponent().getClassName());
                    splash[0] = next.getComponent().getClassName().equals(MultiJobSplashActivity.class.getName()) ? next : splash[0];
                }
            }
            return splash[0] != null;
        }, 20000));
        assertTrue(asked.contains(FoodOrderStartedSplashActivity.class.getName()));
        // The splash is launched by hand because started intents are only recorded. open then
        // picks up the trip screen the splash asks for.
        Host.launch(splash[0]);
        MultihireActivity started = MultihireActivityTest.open(MultihireActivity.class);
        assertTrue(Host.waitUntil(() -> sheetShows(started, R.id.lay_started), 20000));
    }

    @Test
    public void theInstructionsKeepTheirStepWhenTheDriverTurnsThePhone() throws Exception {
        MultihireActivity trip = (MultihireActivity) MultihireActivityTest.onTheRoad(Host.start(), 5006);
        assertTrue(Host.waitUntil(() -> sheetShows(trip, R.id.lay_accepted), 20000));

        // Host.turn returns the recreated activity, whose sheet must come back on the same step
        // rather than move on to arrived.
        MultihireActivity again = Host.turn(trip);
        assertTrue(Host.waitUntil(() -> sheetShows(again, R.id.lay_accepted), 20000));
        assertFalse(sheetShows(again, R.id.lay_arrived));
    }
}
