/*
 * Keeps the latest meter, trip and progress in fields and draws them through show, which every
 * entry point calls: onCreateView after binding its views, and updateMeter and updateProgress
 * whenever new values arrive. Values set before the view exists are only stored, and the first
 * show from onCreateView draws them. Numbers are formatted with Locale.US so decimals always use a
 * dot.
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
import com.melrara.driver.activity.Multihire.MultihireActivity;
import com.melrara.driver.repository.api.response.BackendMeterResponse;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;

import java.util.Locale;

/**
 * Second page of the trip meter pager: the running fare from the backend meter ("Upfront" for an
 * upfront trip until its estimate is exceeded), with the distance, duration and waiting time, and
 * the progress towards the drop.
 */
public class MeterCardFactory extends CardFragment {

    /**
     * Null until create or updateMeter supplies one; until then show draws only the progress bar.
     */
    private BackendMeterResponse meter;
    private TripDetailsSummaryResponse trip;
    private int progress = 0;

    private TextView fareText;
    private TextView distanceText;
    private TextView durationText;
    private TextView waitingText;
    private ProgressBar progressBar;

    public static MeterCardFactory create(BackendMeterResponse meter, TripDetailsSummaryResponse trip) {
        MeterCardFactory fragment = new MeterCardFactory();
        fragment.meter = meter;
        fragment.trip = trip;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meter_fare_card, container, false);
        cardView = view.findViewById(R.id.meter_fare_card);
        fareText = view.findViewById(R.id.meter_fare_tv);
        distanceText = view.findViewById(R.id.meter_distance_tv);
        durationText = view.findViewById(R.id.meter_duration_tv);
        waitingText = view.findViewById(R.id.meter_waiting_tv);
        progressBar = view.findViewById(R.id.meter_fare_progress);
        // the trip screen ends its trip from here (the shuttle screen has no end of its own)
        if (getActivity() instanceof MultihireActivity) {
            View endTrip = view.findViewById(R.id.meter_end_trip);
            endTrip.setVisibility(View.VISIBLE);
            endTrip.setOnClickListener(v -> ((MultihireActivity) getActivity()).endTrip());
        }
        show();
        return view;
    }

    public void updateMeter(TripDetailsSummaryResponse trip, BackendMeterResponse meter) {
        this.trip = trip;
        this.meter = meter;
        show();
    }

    public void updateProgress(int progress) {
        // Clamped to 0..100 before drawing, so 130 shows as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        show();
    }

    private void show() {
        // A null fareText means onCreateView has not run yet, so the values wait in the fields
        // until it calls show.
        if (fareText == null) {
            return;
        }
        progressBar.setProgress(progress);
        if (meter == null) {
            return;
        }
        // A missing trip or currency gives an empty prefix, which the trim below removes: fare
        // 12.5 shows as "12.50", or "USD 12.50" with a currency.
        String currency = trip != null && trip.getParcelCurrency() != null ? trip.getParcelCurrency() : "";
        if (meter.isUpfront() && !meter.isEstimation_exceeded()) {
            fareText.setText(R.string.meter_upfront);
        } else {
            fareText.setText(String.format(Locale.US, "%s %.2f", currency, meter.getTotal_fare()).trim());
        }
        distanceText.setText(String.format(Locale.US, "%.2f km", meter.getDistance()));
        // Duration is rounded to whole minutes, so 12.6 shows as "13 min".
        durationText.setText(String.format(Locale.US, "%.0f min", meter.getDuration()));
        waitingText.setText(getString(R.string.meter_waiting, meter.getWaiting()));
    }
}
