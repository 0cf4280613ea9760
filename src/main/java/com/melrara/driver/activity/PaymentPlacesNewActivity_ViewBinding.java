/*
 * Looks up the toolbar and two image views in the given root and assigns them to the activity's
 * fields, and clears those fields again on unbind. findRequiredViewAsType throws if a view is
 * missing or has another type.
 */
package com.melrara.driver.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrara.driver.byod.R;

public class PaymentPlacesNewActivity_ViewBinding implements Unbinder {
    private PaymentPlacesNewActivity target;

    public PaymentPlacesNewActivity_ViewBinding(PaymentPlacesNewActivity activity, View source) {
        this.target = activity;
        activity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        activity.menuIv = Utils.findRequiredViewAsType(source, R.id.menu_iv, "field 'menuIv'", ImageView.class);
        activity.filterIv = Utils.findRequiredViewAsType(source, R.id.filter_iv, "field 'filterIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        PaymentPlacesNewActivity target = this.target;
        // unbind may run only once; a second call throws because target has already been set to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.menuIv = null;
        target.filterIv = null;
    }
}
