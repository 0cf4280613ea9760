/*
 * Connects the views of a trip request screen to fields of TripRequestingActivityTmp, and later
 * clears them. The constructor finds each view by id inside the given root view and stores it on
 * the target. unbind nulls the same fields and drops the reference to the target, so each binding
 * can be cleared only once.
 */
package com.melrara.driver.activity.trip;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class TripRequestingActivityTmp_ViewBinding implements Unbinder {
    /**
     * Held from construction until unbind; a null value here marks the binding as cleared.
     */
    private TripRequestingActivityTmp target;

    public TripRequestingActivityTmp_ViewBinding(TripRequestingActivityTmp target, View source) {
        this.target = target;
        // The optional lookup leaves the field null when the layout has no view with this id, so
        // code in the activity must null-check these fields.
        this.target.trip_request_progress_bar = Utils.findOptionalViewAsType(source, R.id.trip_request_progress_bar, "field 'trip_request_progress_bar'", ProgressBar.class);
        this.target.trip_req_pickup_loc = Utils.findOptionalViewAsType(source, R.id.trip_req_pickup_loc, "field 'trip_req_pickup_loc'", TextView.class);
        this.target.trip_req_drop_loc = Utils.findOptionalViewAsType(source, R.id.trip_req_drop_loc, "field 'trip_req_drop_loc'", TextView.class);
        // The field name and the id differ here, as they do for the two layouts and the decline
        // text below, so renaming a layout id means editing the id argument, not the field.
        this.target.trip_req_multi_drop_indicator = Utils.findOptionalViewAsType(source, R.id.trip_request_multi_drop, "field 'trip_req_multi_drop_indicator'", TextView.class);
        this.target.trip_req_accept_btn = Utils.findOptionalViewAsType(source, R.id.trip_req_accept_btn, "field 'trip_req_accept_btn'", SlideToActView.class);
        this.target.trip_decline_btn = Utils.findOptionalViewAsType(source, R.id.trip_decline_container_lay, "field 'trip_decline_btn'", LinearLayout.class);
        this.target.trip_offline_btn = Utils.findOptionalViewAsType(source, R.id.trip_offline_container_lay, "field 'trip_offline_btn'", LinearLayout.class);
        this.target.trip_reject_Btn = Utils.findOptionalViewAsType(source, R.id.butt_decline, "field 'trip_reject_Btn'", TextView.class);
        this.target.request_go_offline = Utils.findOptionalViewAsType(source, R.id.request_go_offline, "field 'request_go_offline'", TextView.class);
        this.target.drop_loc_label_lay = Utils.findOptionalViewAsType(source, R.id.drop_loc_label_lay, "field 'drop_loc_label_lay'", LinearLayout.class);
        this.target.requesting_vehicle_model_img = Utils.findOptionalViewAsType(source, R.id.requesting_vehicle_model_img, "field 'requesting_vehicle_model_img'", ImageView.class);
    }

    @Override
    public void unbind() {
        TripRequestingActivityTmp target = this.target;
        // A second call finds target already null and throws, so unbind must run exactly once per
        // binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field stops the activity from holding the views after unbinding.
        target.trip_request_progress_bar = null;
        target.trip_req_pickup_loc = null;
        target.trip_req_drop_loc = null;
        target.trip_req_multi_drop_indicator = null;
        target.trip_req_accept_btn = null;
        target.trip_decline_btn = null;
        target.trip_offline_btn = null;
        target.trip_reject_Btn = null;
        target.request_go_offline = null;
        target.drop_loc_label_lay = null;
        target.requesting_vehicle_model_img = null;
    }
}
