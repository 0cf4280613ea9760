/*
 * Binds the back-button image of PresentTripsActivity to its field and clears it again. The
 * constructor finds the image in the given root view, and unbind nulls the field and the target
 * reference.
 */
package com.melrara.driver.activity.triplist;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class PresentTripsActivity_ViewBinding implements Unbinder {
    private PresentTripsActivity target;

    public PresentTripsActivity_ViewBinding(PresentTripsActivity target, View source) {
        this.target = target;
        this.target.go_back_present_trips = Utils.findOptionalViewAsType(source, R.id.go_back_present_trips, "field 'go_back_present_trips'", ImageView.class);
    }

    @Override
    public void unbind() {
        PresentTripsActivity target = this.target;
        // A second unbind throws, because the first one already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.go_back_present_trips = null;
    }
}
