/*
 * Holds the trip, progress and unread chat count in fields. create seeds the trip, and updateTrip,
 * updateProgress and setChatCount each store a new value and redraw through show. show does
 * nothing until onCreateView has bound the views, then draws every current value, so anything set
 * earlier appears on first display.
 */
package cardpager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrara.driver.R;
import com.melrara.driver.repository.api.response.BackendMeterResponse;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;

/**
 * First page of the trip meter pager: the passenger, pickup and drop, the progress towards the
 * drop and the unread chat count.
 */
public class MeterFragment extends CardFragment {

    /**
     * When null, the passenger and address texts keep whatever they already show, while progress
     * and chat count are still drawn.
     */
    private TripDetailsSummaryResponse trip;
    private int progress = 0;
    private int chatCount = 0;

    private TextView passengerText;
    private TextView pickupText;
    private TextView dropText;
    private TextView chatCountText;
    private ProgressBar progressBar;

    public static MeterFragment create(TripDetailsSummaryResponse trip) {
        MeterFragment fragment = new MeterFragment();
        fragment.trip = trip;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meter_trip_card, container, false);
        cardView = view.findViewById(R.id.meter_trip_card);
        passengerText = view.findViewById(R.id.meter_passenger_tv);
        pickupText = view.findViewById(R.id.meter_pickup_tv);
        dropText = view.findViewById(R.id.meter_drop_tv);
        chatCountText = view.findViewById(R.id.meter_chat_count_tv);
        progressBar = view.findViewById(R.id.meter_progress);
        show();
        return view;
    }

    public void updateTrip(TripDetailsSummaryResponse trip, BackendMeterResponse meter) {
        this.trip = trip;
        show();
    }

    public void updateProgress(int progress) {
        // Kept within 0..100, so 150 becomes 100.
        this.progress = Math.max(0, Math.min(100, progress));
        show();
    }

    public void setChatCount(int count) {
        this.chatCount = count;
        show();
    }

    private void show() {
        // A null passengerText means the view is not inflated yet, so the values wait in the
        // fields.
        if (passengerText == null) {
            return;
        }
        if (trip != null) {
            passengerText.setText(trip.getPassengerName());
            pickupText.setText(trip.getPickupAddress());
            dropText.setText(trip.getDropAddress());
        }
        progressBar.setProgress(progress);
        chatCountText.setText(String.valueOf(chatCount));
        // The badge is hidden for zero or any negative count, though its text is still set.
        chatCountText.setVisibility(chatCount > 0 ? View.VISIBLE : View.GONE);
    }
}
