/*
 * Tests the job board against the stub backend, with setUp signing in and opening the board from
 * quick access for each test. Helpers find the rides or the rentals list inside the board's
 * ViewPager, open a job by its pickup address, and accept it through the slider and its
 * confirmation dialog. The tests cover accepting a ride, taking a rental by self-dispatch, a job
 * that another driver took while its details were open, and a reload of the board after 60 seconds
 * of main-looper time. Results are checked in the request bodies and in the backend's "job_board"
 * and "assigned_trips" state.
 */
package com.melrara.driver.activity.jobboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.melrara.driver.R;
import com.melrara.driver.activity.SplashActivity;
import com.ncorti.slidetoact.SlideToActView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class JobBoardActivityTest {
    private Backend backend;
    /**
     * Shared with the helpers; the test where another driver takes the job reassigns it to the
     * board that is started again.
     */
    private JobBoardActivity board;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        Host.signIn();
        board = (JobBoardActivity) Host.fromQuickAccess(R.id.quick_btn_job_board);
    }

    @Test
    public void theDriverAcceptsARideFromTheBoard() throws Exception {
        RecyclerView rides = page(0);
        // The wait needs both a set adapter and exactly four rides, so a partly loaded list does
        // not pass.
        assertTrue(Host.waitUntil(() -> rides.getAdapter() != null && rides.getAdapter().getItemCount() == 4, 5000));
        assertTrue(Host.texts(board).containsAll(List.of("Rides", "Rentals", "Pickup: Cinnamon Grand, Colombo 03", "Drop: Bandaranaike Airport")));
        // Loading the first page sends services=RIDES in the board request's query.
        assertEquals("RIDES", backend.lastCall("GET /v1/job/boards/1001").query.get("services"));

        JobBoardTripDetailsActivity details = open(rides, "Cinnamon Grand, Colombo 03");
        assertTrue(Host.texts(details).containsAll(List.of("70001", "Cinnamon Grand, Colombo 03", "Two suitcases")));
        accept(details);

        JsonObject sent = backend.lastCall("POST /v1/driver/1001/ride_accept").json();
        assertEquals(70001, sent.get("trip_id").getAsInt());
        assertEquals("Cinnamon Grand, Colombo 03", sent.getAsJsonObject("location").get("address").getAsString());
        // taken_by 1001 marks the job as taken by this driver, and the accepted trip is stored
        // with the state "future".
        assertEquals(1001, backend.state().find("job_board", "ride_id", "70001").get("taken_by").getAsInt());
        assertEquals("future", backend.state().find("assigned_trips", "trip_id", "70001").get("state").getAsString());
        // Advancing the main looper by three seconds runs the delayed work that starts the splash
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(SplashActivity.class.getName(), nextScreen());
    }

    @Test
    public void aRentalIsTakenBySelfDispatch() throws Exception {
        ((ViewPager) board.findViewById(R.id.job_board_view_pager)).setCurrentItem(1);
        Host.idle();
        RecyclerView rentals = page(1);
        assertTrue(Host.waitUntil(() -> rentals.getAdapter() != null && rentals.getAdapter().getItemCount() == 2, 5000));

        JobBoardTripDetailsActivity details = open(rentals, "Hilton Colombo");
        assertTrue(Host.texts(details).containsAll(List.of("DAILY", "Full day", "120.0 KM", "LKR 15500.00")));
        accept(details);

        // A rental is taken through self_dispatch rather than ride_accept, with trip id 70010.
        assertEquals(70010, backend.lastCall("POST /v1/driver/1001/self_dispatch").json().get("trip_id").getAsInt());
        assertEquals(1001, backend.state().find("job_board", "ride_id", "70010").get("taken_by").getAsInt());
    }

    @Test
    public void aJobAnotherDriverTookMeanwhileSendsTheDriverBackToTheBoard() throws Exception {
        RecyclerView rides = page(0);
        assertTrue(Host.waitUntil(() -> rides.getAdapter() != null && rides.getAdapter().getItemCount() == 4, 5000));
        JobBoardTripDetailsActivity details = open(rides, "Majestic City, Colombo 04");
        // Marking the job as taken by driver 1002 after its details are open makes the accept fail
        // on the backend.
        backend.state().find("job_board", "ride_id", "70002").addProperty("taken_by", 1002);
        accept(details);

        assertEquals("Trip dispatch failed!", ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());
        // The failure finishes the details screen and starts the board again, so page(0) must read
        // from the new board.
        board = (JobBoardActivity) Host.followNext();
        RecyclerView ridesAgain = page(0);
        // The board that is started again lists two rides where the first load listed four.
        assertTrue(Host.waitUntil(() -> ridesAgain.getAdapter() != null && ridesAgain.getAdapter().getItemCount() == 2, 5000));
    }

    @Test
    public void theBoardIsLoadedAgainEveryMinute() throws Exception {
        RecyclerView rides = page(0);
        assertTrue(Host.waitUntil(() -> rides.getAdapter() != null && rides.getAdapter().getItemCount() == 4, 5000));
        // The load count is taken only after the first load has finished, so the check below
        // counts only the timed reload.
        int loads = boardLoads();
        backend.state().find("job_board", "ride_id", "70001").addProperty("taken_by", 1002);

        // Advancing the main looper by 60 seconds triggers the timed reload, which no longer lists
        // job 70001 once it is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(Host.waitUntil(() -> rides.getAdapter() != null && rides.getAdapter().getItemCount() == 2, 5000));
        // Exactly one more load means one reload per minute, not several.
        assertEquals(loads + 1, boardLoads());
    }

    private int boardLoads() {
        // Counts every recorded call to this path, whatever its query.
        return (int) backend.calls().stream().filter(r -> r.path.equals("/v1/job/boards/1001")).count();
    }

    private RecyclerView page(int index) {
        ViewPager pager = board.findViewById(R.id.job_board_view_pager);
        // Both pages use the same list id, and getView on a page's fragment is non-null only after
        // that page's view has been created.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.rentals_recyclerView);
    }

    /** Taps the row of the job picked up at that address and starts the details screen it opens. */
    private JobBoardTripDetailsActivity open(RecyclerView list, String pickup) throws Exception {
        // Only rows that have been laid out are searched, so the job must be visible in the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView pickupText = list.getChildAt(i).findViewById(R.id.jobboard_pickup_address_txt);
            if (pickupText != null && pickupText.getText().toString().equals("Pickup: " + pickup)) {
                list.getChildAt(i).performClick();
                return (JobBoardTripDetailsActivity) Host.followNext();
            }
        }
        // Fails with the pickup address that no visible row showed.
        throw new AssertionError("no job picked up at " + pickup);
    }

    /** Slides the accept slider to the end, then OKs the confirmation, and lets the request finish. */
    private void accept(JobBoardTripDetailsActivity details) throws Exception {
        ((SlideToActView) details.findViewById(R.id.job_board_accept_btn)).completeSlider();
        // Completing the slider opens a confirmation AlertDialog, which the test waits for before
        // pressing OK.
        assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 20000));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The call count taken before OK lets the next wait detect that the request was sent.
        int before = backend.calls().size();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitUntil(() -> backend.calls().size() > before, 5000));
        // A fixed half-second pause lets the app handle the reply after the call is recorded.
        Host.waitUntil(() -> false, 500);
    }

    private static String nextScreen() {
        // Reads the class name of the activity that the application started next, as Robolectric
        // records it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }
}
