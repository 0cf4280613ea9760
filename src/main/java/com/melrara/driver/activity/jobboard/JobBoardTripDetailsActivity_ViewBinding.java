/*
 * Binds the eighteen view fields of JobBoardTripDetailsActivity to views in its layout when
 * constructed, and nulls all eighteen on unbind. Each lookup needs the view to exist with the
 * expected type, so the layout ids, the activity's fields and these lines must change together.
 * Unbinding can happen only once per binding object.
 */
package com.melrara.driver.activity.jobboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.byod.R;

public class JobBoardTripDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; a null value here marks the bindings as cleared.
     */
    private JobBoardTripDetailsActivity target;

    /**
     * Lookups run in a fixed order and stop with an exception at the first missing or mistyped
     * view, which leaves the later fields unset. The view passed in is the root that must contain
     * every id.
     */
    public JobBoardTripDetailsActivity_ViewBinding(JobBoardTripDetailsActivity target, View view) {
        this.target = target;
        // The quoted field name is used only to label the error message when this lookup fails.
        target.job_board_close_btn = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.job_board_close_btn, "field 'job_board_close_btn'", ImageView.class);
        target.job_board_trip_id_txt = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.job_board_trip_id_txt, "field 'job_board_trip_id_txt'", TextView.class);
        target.job_board_trip_date_txt = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.job_board_trip_date_txt, "field 'job_board_trip_date_txt'", TextView.class);
        target.job_board_trip_start_time_txt = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.job_board_trip_start_time_txt, "field 'job_board_trip_start_time_txt'", TextView.class);
        target.job_board_pickup_txt = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.job_board_pickup_txt, "field 'job_board_pickup_txt'", TextView.class);
        target.job_board_drop_txt = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.job_board_drop_txt, "field 'job_board_drop_txt'", TextView.class);
        target.job_board_note_txt = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.job_board_note_txt, "field 'job_board_note_txt'", TextView.class);
        target.job_board_package_type_txt = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.job_board_package_type_txt, "field 'job_board_package_type_txt'", TextView.class);
        target.job_board_package_name_txt = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.job_board_package_name_txt, "field 'job_board_package_name_txt'", TextView.class);
        target.job_board_min_distance_txt = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.job_board_min_distance_txt, "field 'job_board_min_distance_txt'", TextView.class);
        target.job_board_full_fare_txt = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.job_board_full_fare_txt, "field 'job_board_full_fare_txt'", TextView.class);
        // The accept control is bound as a SlideToActView, the type that setupListeners needs for
        // the slide-complete and touch listeners.
        target.job_board_accept_btn = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.job_board_accept_btn, "field 'job_board_accept_btn'", SlideToActView.class);
        // This and the layout rows that follow are the rows onCreate hides or shows; they are
        // looked up the same way as the text views.
        target.job_board_note_lay = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.job_board_note_lay, "field 'job_board_note_lay'", LinearLayout.class);
        target.job_board_package_type_lay = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.job_board_package_type_lay, "field 'job_board_package_type_lay'", LinearLayout.class);
        target.job_board_package_name_lay = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.job_board_package_name_lay, "field 'job_board_package_name_lay'", LinearLayout.class);
        target.job_board_min_distance_lay = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.job_board_min_distance_lay, "field 'job_board_min_distance_lay'", LinearLayout.class);
        target.job_board_full_fare_lay = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.job_board_full_fare_lay, "field 'job_board_full_fare_lay'", LinearLayout.class);
        // onCreate shows this row when the trip has more than one drop entry.
        target.ll_multi_stop = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.ll_multi_stop, "field 'll_multi_stop'", LinearLayout.class);
    }

    /**
     * Clears every field so the activity no longer refers to its views. The fields cleared here
     * must match those set in the constructor.
     */
    @Override
    public void unbind() {
        JobBoardTripDetailsActivity target = this.target;
        // A second unbind finds the target already null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The stored reference is cleared first; the local copy still lets the fields below be
            // nulled.
            this.target = null;
            target.job_board_close_btn = null;
            target.job_board_trip_id_txt = null;
            target.job_board_trip_date_txt = null;
            target.job_board_trip_start_time_txt = null;
            target.job_board_pickup_txt = null;
            target.job_board_drop_txt = null;
            target.job_board_note_txt = null;
            target.job_board_package_type_txt = null;
            target.job_board_package_name_txt = null;
            target.job_board_min_distance_txt = null;
            target.job_board_full_fare_txt = null;
            target.job_board_accept_btn = null;
            target.job_board_note_lay = null;
            target.job_board_package_type_lay = null;
            target.job_board_package_name_lay = null;
            target.job_board_min_distance_lay = null;
            target.job_board_full_fare_lay = null;
            target.ll_multi_stop = null;
        }
    }
}
