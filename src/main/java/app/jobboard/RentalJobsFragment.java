/*
 * Shows the job board's rental bookings grouped under pickup-date headers and reloads them every
 * minute while the fragment is resumed. onCreateView makes the first load, onResume posts a
 * refresh one minute later, and each refresh loads again and posts the next one; onPause and
 * onStop call handler.removeMessages(0). A load opens a non-cancelable progress dialog, fetches
 * all job board bookings through JobBoardService, keeps only rentals, groups them by date and
 * rebuilds the adapter, and each of the error, success and failure callbacks closes the dialog.
 */
package app.jobboard;

import app.jobboard.list.BookingItem;
import app.jobboard.list.HeaderItem;
import app.jobboard.list.JobBoardAdapter;
import app.jobboard.list.ListItem;

import app.service.JobBoardService;

import callback.ApiCallback;

import session.SessionManager;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.jobboardResp.Booking;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class RentalJobsFragment extends Fragment{

    private RecyclerView rentalsRecyclerView;
    private TextView emptyView;

    /**
     * Holds the most recent response list and is replaced on each successful load.
     */
    private List<Booking> bookings = new ArrayList<>();
    private JobBoardAdapter adapter;
    /**
     * Flattened list of header and booking rows given to the adapter; it is reused and cleared on
     * each successful load.
     */
    List<ListItem> items = new ArrayList<>();

    private final Handler handler = new Handler();

    /**
     * Null when no loading dialog is showing; showLoading and dismissLoading keep it in step with
     * the visible dialog.
     */
    ProgressDialog loadingDialog;

    private void scheduleRefresh(Context context) {
        // refresh again after one minute
        handler.postDelayed(() -> refresh(context), 60_000);
    }

    /**
     * Keeps only the yyyy-MM-dd part of a yyyy-MM-dd hh:mm:ss pickup time for use as the grouping
     * key and header text, and a null or unparseable time yields the empty string.
     */
    private String formatDate(String date) {
        String formattedDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date date1 = sdf.parse(date);
            formattedDate = new SimpleDateFormat("yyyy-MM-dd").format(date1);
        } catch (Exception e) {
            // unparseable times give an empty date
        }
        return formattedDate;
    }

    private void loadRentalJobs(Context context) {
        // The dialog opens before the request so that each outcome callback below can dismiss it.
        showLoading(context);
        Log.d("JOB_BOARD", "Calling getRidesList");
        JobBoardService jobBoardService = new JobBoardService(context);

        jobBoardService.fetchJobboard(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String s) {
                Toast.makeText(context,
                        "Unable to retrieve jobs at this moment!",
                        Toast.LENGTH_SHORT).show();
                dismissLoading();
            }

            @Override
            public void onSuccess(Object data) {

                // Drops the previous rows and adapter before rebuilding, so old rows are not mixed
                // with the new ones.
                rentalsRecyclerView.removeAllViewsInLayout();
                rentalsRecyclerView.setAdapter(null);
                items.clear();
                bookings = (List<Booking>) data;

                // The empty check looks at the rental bookings after filtering, so a response
                // with no rental bookings shows the no-data message.
                HashMap<String, List<Booking>> bookingsByDate = groupByPickupDate(bookings);
                if (bookingsByDate.isEmpty()) {
                    rentalsRecyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    rentalsRecyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                    // HashMap iteration order is unspecified, so the dates are sorted to make
                    // headers appear in date order.
                    for (String date : new TreeSet<>(bookingsByDate.keySet())) {
                        // The empty-string key from unparseable times sorts first, so those
                        // bookings sit under a blank header at the top.
                        HeaderItem headerItem = new HeaderItem();
                        headerItem.setText(date);
                        items.add(headerItem);
                        List<Booking> currentBookings = bookingsByDate.get(date);

                        for (Booking booking : currentBookings) {
                            BookingItem bookingItem = new BookingItem();
                            // Marks each booking with rides false, while RideJobsFragment sets it
                            // to true for its own items.
                            booking.setRides(false);
                            bookingItem.setBooking(booking);
                            items.add(bookingItem);
                        }
                    }
                    // For example, three rental bookings on two days give five rows: a header, two
                    // bookings, a header, then one booking.
                    Log.d("JOB_BOARD", "size " + items.size());
                    adapter = new JobBoardAdapter(context, items);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                    rentalsRecyclerView.setLayoutManager(layoutManager);
                    rentalsRecyclerView.setAdapter(adapter);
                }
                dismissLoading();

            }

            @Override
            public void onFailure() {
                // onFailure only closes the dialog; unlike onError it shows no toast and leaves
                // the previous list as it was.
                dismissLoading();

            }
        }, SessionManager.getAuthToken(context),
                Integer.parseInt(SessionManager.getDriverId(context)));
    }

    /**
     * Builds a map from formatted pickup date to that day's rental bookings, keeping response
     * order within each day; non-rental bookings are skipped even though their date is formatted
     * first.
     */
    private HashMap<String, List<Booking>> groupByPickupDate(List<Booking> bookings) {
        HashMap<String, List<Booking>> bookingsByPickupDate = new HashMap<>();

        // Iterate over each booking
        for (Booking booking : bookings) {
            String date = formatDate(booking.getPickupTime());

            // Only rental bookings are listed here
            if (booking.getRental()) {
                // If the date is not already a key in the map, add it
                if (!bookingsByPickupDate.containsKey(date)) {
                    bookingsByPickupDate.put(date, new ArrayList<Booking>());
                }
                // Add the current booking to the list of bookings for this date
                bookingsByPickupDate.get(date).add(booking);
            }
        }

        return bookingsByPickupDate;
    }

    /**
     * Runs one load and posts the next refresh, so the cycle repeats every minute until the
     * handler's messages are removed.
     */
    private void refresh(Context context) {
        loadRentalJobs(context);
        // re-schedule next run
        scheduleRefresh(context);
    }

    void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    void showLoading(Context context) {
        dismissLoading();
        loadingDialog = ProgressDialog.show(context, null, null,
                false, true);
        // Overrides the cancelable true passed to show, so the back key cannot close the dialog.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        // Colour 0 is fully transparent, leaving only the custom loading layout visible.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        loadingDialog.setContentView(R.layout.trip_history_loading);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_job_board_rentals, container, false);
        Log.d("RENTAL_FRAG", "onCreateView: ");

        emptyView = view.findViewById(R.id.tv_no_data);

        rentalsRecyclerView = view.findViewById(R.id.rentals_recyclerView);
        rentalsRecyclerView.setHasFixedSize(true);
        rentalsRecyclerView.setAdapter(null);
        rentalsRecyclerView.removeAllViewsInLayout();

        loadRentalJobs(view.getContext());


        return view;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears this handler's pending messages whose what is 0.
        handler.removeMessages(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("RENTAL_FRAG", "onResume: ");
        // start the periodic refresh, first run after one minute
        scheduleRefresh(getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        // stop repeating
        handler.removeMessages(0);

        Log.d("RENTAL_FRAG", "onStop: ");

    }



}
