/*
 * Binds TripHistoryActivity's two filter texts, history list, distance and trip totals, and back
 * button from a root view into the activity's fields, and unbind reverses this. Each lookup is
 * optional, so any id absent from the layout leaves that field null.
 */
package com.melrara.driver.activity.triplist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class TripHistoryActivity_ViewBinding implements Unbinder {
    private TripHistoryActivity target;

    public TripHistoryActivity_ViewBinding(TripHistoryActivity target, View source) {
        this.target = target;
        this.target.deviceHiresBtn = Utils.findOptionalViewAsType(source, R.id.deviceHiresBtn, "field 'deviceHiresBtn'", TextView.class);
        this.target.roadPickUpsBtn = Utils.findOptionalViewAsType(source, R.id.roadPickUpsBtn, "field 'roadPickUpsBtn'", TextView.class);
        // The field names differ from their ids for the list and both totals, so the id arguments
        // are what must track layout changes.
        this.target.historyRecyclerView = Utils.findOptionalViewAsType(source, R.id.trip_history_recycler_view, "field 'historyRecyclerView'", RecyclerView.class);
        this.target.totalDistance = Utils.findOptionalViewAsType(source, R.id.totDistanceTxt, "field 'totalDistance'", TextView.class);
        this.target.totalTrips = Utils.findOptionalViewAsType(source, R.id.totTripCountTxt, "field 'totalTrips'", TextView.class);
        this.target.go_back_trip_history = Utils.findOptionalViewAsType(source, R.id.go_back_trip_history, "field 'go_back_trip_history'", ImageView.class);
    }

    @Override
    public void unbind() {
        TripHistoryActivity target = this.target;
        // Calling unbind again throws, since the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.deviceHiresBtn = null;
        target.roadPickUpsBtn = null;
        target.historyRecyclerView = null;
        target.totalDistance = null;
        target.totalTrips = null;
        target.go_back_trip_history = null;
    }
}
