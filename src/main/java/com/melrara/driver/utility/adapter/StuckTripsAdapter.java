/*
 * Shows each trip id string in the caller's list as one plain text row built in code, with no
 * layout file. The adapter keeps the caller's list object rather than a copy, so a row count or
 * text change appears only after the adapter is notified. Each row is a padded TextView reading
 * "Trip #" plus the id.
 */
package com.melrara.driver.utility.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The driver's present (assigned or stuck) trips, one row per trip id.
 */
public class StuckTripsAdapter extends RecyclerView.Adapter<StuckTripsAdapter.TripViewHolder> {

    private final ArrayList<String> trips;
    private final Context context;
    private final RecyclerView recyclerView;

    public StuckTripsAdapter(ArrayList<String> trips, Context context, RecyclerView recyclerView) {
        this.trips = trips;
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    public TripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        // Converts 16 dp to pixels for the screen density: at density 2.0 this gives 32 px. The
        // int cast drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        // Sp units make the text follow the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Full width, and height wraps the text.
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TripViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(TripViewHolder holder, int position) {
        // For example, the id "1042" shows as "Trip #1042".
        holder.tripText.setText("Trip #" + trips.get(position));
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    /**
     * The holder only keeps the TextView, which is the whole row.
     */
    static class TripViewHolder extends RecyclerView.ViewHolder {
        final TextView tripText;

        TripViewHolder(TextView itemView) {
            super(itemView);
            tripText = itemView;
        }
    }
}
