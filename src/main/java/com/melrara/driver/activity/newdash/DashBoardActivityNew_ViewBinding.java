/*
 * Connects eight view fields of a DashBoardActivityNew to views found by id under a root view, and
 * clears them again. The constructor looks up each id and casts the view to the field's type.
 * ButterKnife's findRequiredViewAsType throws when the id is absent or the view has a different
 * type, so a layout missing any of these ids fails at bind time. unbind drops the target, so it
 * can succeed only once per binding and a second call throws.
 */
package com.melrara.driver.activity.newdash;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrara.driver.byod.R;

public class DashBoardActivityNew_ViewBinding implements Unbinder {
    private DashBoardActivityNew target;

    /**
     * The root view passed in must contain all eight ids. The target's fields are written directly
     * from this class, so they cannot be private.
     */
    public DashBoardActivityNew_ViewBinding(DashBoardActivityNew target, View view) {
        this.target = target;
        target.onlineButton = Utils.findRequiredViewAsType(view, R.id.online_button, "field 'onlineButton'", Button.class);
        target.offlineButton = Utils.findRequiredViewAsType(view, R.id.offline_button, "field 'offlineButton'", Button.class);
        target.txt_new_dash_trip_count = Utils.findRequiredViewAsType(view, R.id.txt_new_dash_trip_count, "field 'txt_new_dash_trip_count'", TextView.class);
        target.txt_new_dash_earning_amount = Utils.findRequiredViewAsType(view, R.id.txt_new_dash_earning_amount, "field 'txt_new_dash_earning_amount'", TextView.class);
        target.txt_new_dash_balance_amount = Utils.findRequiredViewAsType(view, R.id.txt_new_dash_balance_amount, "field 'txt_new_dash_balance_amount'", TextView.class);
        target.txt_new_dash_lasttrip_amount = Utils.findRequiredViewAsType(view, R.id.txt_new_dash_lasttrip_amount, "field 'txt_new_dash_lasttrip_amount'", TextView.class);
        target.dash_driver_profile_image = Utils.findRequiredViewAsType(view, R.id.dash_driver_profile_image, "field 'dash_driver_profile_image'", ImageView.class);
        target.btn_quickmenu = Utils.findRequiredViewAsType(view, R.id.btn_quickmenu, "field 'btn_quickmenu'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local before the field is nulled, so its view fields can still
        // be cleared after this binding forgets it.
        DashBoardActivityNew target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.onlineButton = null;
        target.offlineButton = null;
        target.txt_new_dash_trip_count = null;
        target.txt_new_dash_earning_amount = null;
        target.txt_new_dash_balance_amount = null;
        target.txt_new_dash_lasttrip_amount = null;
        target.dash_driver_profile_image = null;
        target.btn_quickmenu = null;
    }
}
