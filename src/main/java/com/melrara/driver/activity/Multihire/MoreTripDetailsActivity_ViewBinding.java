/*
 * Binds the views in MoreTripDetailsActivity's layout onto its fields, and later clears them. The
 * constructor looks up each id inside the given source view and writes the result straight into
 * the activity's fields, so those fields must be reachable from this class. unbind later nulls the
 * same ten fields.
 */
package com.melrara.driver.activity.Multihire;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class MoreTripDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null means the bindings have already been
     * cleared.
     */
    private MoreTripDetailsActivity target;

    public MoreTripDetailsActivity_ViewBinding(MoreTripDetailsActivity target, View source) {
        this.target = target;

        // findOptionalViewAsType leaves a field null when the layout lacks that id, and otherwise
        // casts the found view to the given class; the quoted field name is used only in the error
        // raised when the view has another type.
        target.titleTv = Utils.findOptionalViewAsType(source, R.id.title_tv,
                "field 'titleTv'", TextView.class);
        target.lay_nav = Utils.findOptionalViewAsType(source, R.id.lay_nav,
                "field 'lay_nav'", LinearLayout.class);
        target.lay_chat = Utils.findOptionalViewAsType(source, R.id.lay_chat,
                "field 'lay_chat'", LinearLayout.class);
        target.lay_food_menu = Utils.findOptionalViewAsType(source, R.id.lay_food_menu,
                "field 'lay_food_menu'", LinearLayout.class);
        target.lay_parcel = Utils.findOptionalViewAsType(source, R.id.lay_parcel,
                "field 'lay_parcel'", LinearLayout.class);
        target.lay_meter = Utils.findOptionalViewAsType(source, R.id.lay_meter,
                "field 'lay_meter'", LinearLayout.class);

        target.additional_details_rv = Utils.findOptionalViewAsType(source, R.id.additional_details_rv,
                "field 'additional_details_rv'", RecyclerView.class);
        // This field is looked up with findViewById, so unlike the others no view type is checked.
        target.additional_bottom_line = source.findViewById(R.id.additional_bottom_line);
        target.lay_driver_support_part = Utils.findOptionalViewAsType(source, R.id.lay_driver_suport_part,
                "field 'lay_driver_support_part'", LinearLayout.class);
        target.additional_details_rv_special = Utils.findOptionalViewAsType(source, R.id.additional_details_rv_special,
                "field 'additional_details_rv_special'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MoreTripDetailsActivity target = this.target;
        // A second call to unbind fails here, because the first call nulled the reference just
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field means the activity no longer holds any of these views after
        // unbind.
        target.titleTv = null;
        target.lay_nav = null;
        target.lay_chat = null;
        target.lay_food_menu = null;
        target.lay_parcel = null;
        target.additional_details_rv = null;
        target.additional_bottom_line = null;
        target.lay_driver_support_part = null;
        target.lay_meter = null;
        target.additional_details_rv_special = null;
    }
}
