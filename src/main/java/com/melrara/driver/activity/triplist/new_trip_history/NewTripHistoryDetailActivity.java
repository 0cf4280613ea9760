/*
 * Fills the screen once in onCreate from the trip passed through newIntent; nothing refreshes it
 * later. Optional parts degrade: a missing map thumbnail hides the map, a missing pickup leaves
 * only the drops in the stop list, and an absent or unrated passenger rating shows "-".
 */
package com.melrara.driver.activity.triplist.new_trip_history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melrara.driver.R;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.repository.api.response.newTripHistory.Drop_History;
import com.melrara.driver.repository.api.response.newTripHistory.TripHistoryItemNew;

import java.util.ArrayList;
import java.util.Locale;

import app.driver.adapter.TripStopsAdapter;

/**
 * Details of one trip from the trip history list: the map, fare breakdown, distance and
 * duration, every stop from pickup to drop, and the passenger rating. The trip arrives whole as a
 * Serializable extra, so nothing is loaded here.
 */
public class NewTripHistoryDetailActivity extends BaseActivity {

    /**
     * Key shared by newIntent and onCreate; the trip must be Serializable to travel under it.
     */
    private static final String EXTRA_TRIP = "TRIP_HISTORY_ITEM";

    public static Intent newIntent(Context context, TripHistoryItemNew trip) {
        Intent intent = new Intent(context, NewTripHistoryDetailActivity.class);
        intent.putExtra(EXTRA_TRIP, trip);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_trip_history_detail);

        ImageView goBackIv = findViewById(R.id.nth_back);
        goBackIv.setOnClickListener(v -> finish());

        TripHistoryItemNew trip = (TripHistoryItemNew) getIntent().getSerializableExtra(EXTRA_TRIP);
        // Without the extra the screen keeps its layout defaults, and only the back button, wired
        // above, does anything.
        if (trip == null) {
            return;
        }

        ((TextView) findViewById(R.id.nth_title)).setText(getString(R.string.trip_id) + " " + trip.getTripId());
        ((TextView) findViewById(R.id.nth_service)).setText(trip.getServiceTypeString());

        ImageView mapIv = findViewById(R.id.nth_map);
        // Null and empty URLs are treated alike, so the image space is removed rather than left
        // blank.
        if (trip.getMapThumbnail() != null && !trip.getMapThumbnail().isEmpty()) {
            Glide.with(this).load(trip.getMapThumbnail()).into(mapIv);
        } else {
            mapIv.setVisibility(View.GONE);
        }

        // All three amounts share the trip's currency code and go through amount for two decimals.
        String currency = trip.getCurrencyCode();
        ((TextView) findViewById(R.id.nth_fare)).setText(amount(currency, trip.getFare()));
        ((TextView) findViewById(R.id.nth_discount)).setText(amount(currency, trip.getDiscount()));
        ((TextView) findViewById(R.id.nth_sub_total)).setText(amount(currency, trip.getSubTotal()));
        ((TextView) findViewById(R.id.nth_distance)).setText(trip.getDistance());
        ((TextView) findViewById(R.id.nth_duration)).setText(trip.getDuration());

        // The pickup is shown as the first stop, followed by every drop.
        ArrayList<Drop_History> stops = new ArrayList<>();
        if (trip.getPickup() != null && !trip.getPickup().isEmpty()) {
            Drop_History pickup = new Drop_History();
            // Only the first pickup entry is copied, and only its address and time, into a new
            // Drop_History so pickup and drops fit one adapter list.
            pickup.setAddress(trip.getPickup().get(0).getAddress());
            pickup.setTime(trip.getPickup().get(0).getTime());
            stops.add(pickup);
        }
        // A null drop list leaves only the pickup, or an empty list if that was missing too.
        if (trip.getDrop() != null) {
            stops.addAll(trip.getDrop());
        }
        RecyclerView stopsRv = findViewById(R.id.nth_stops);
        stopsRv.setLayoutManager(new LinearLayoutManager(this));
        stopsRv.setAdapter(new TripStopsAdapter(stops, R.layout.new_trip_history_v2_multidrop_list_item, this));

        TextView ratingTv = findViewById(R.id.nth_rating);
        // Boolean.TRUE.equals also treats a null isRated as not rated.
        if (trip.getRating() != null && trip.getRating().getPassenger() != null
                && Boolean.TRUE.equals(trip.getRating().getPassenger().getIsRated())) {
            ratingTv.setText(String.valueOf(trip.getRating().getPassenger().getValue()));
        } else {
            ratingTv.setText("-");
        }
    }

    /**
     * Formats with the device locale, so 12.5 with currency "USD" gives "USD 12.50", or "USD
     * 12,50" where a comma is the decimal separator.
     */
    private static String amount(String currency, double value) {
        return currency + " " + String.format(Locale.getDefault(), "%.2f", value);
    }
}
