/*
 * Finds each view that DriverLoyaltyTermsActivity needs inside the given source view and stores it
 * in the matching activity field. unbind later nulls those fields and the target, so the binding
 * no longer holds the views.
 */
package com.melrara.driver.activity.driver_loyalty;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

/**
 * Binds each DriverLoyaltyTermsActivity field to its view inside source, as ButterKnife.bind does
 * after setContentView in onCreate.
 */
public class DriverLoyaltyTermsActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private DriverLoyaltyTermsActivity target;

    public DriverLoyaltyTermsActivity_ViewBinding(DriverLoyaltyTermsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if the id is absent from the layout or
        // the view has another type.
        target.goBackIv = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'goBackIv'", ImageView.class);
        target.topTitleTv = Utils.findRequiredViewAsType(source, R.id.top_title_tv, "field 'topTitleTv'", TextView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.subTitleTv = Utils.findRequiredViewAsType(source, R.id.sub_title_tv, "field 'subTitleTv'", TextView.class);
        target.textTv = Utils.findRequiredViewAsType(source, R.id.text_tv, "field 'textTv'", TextView.class);
        target.gotItBtn = Utils.findRequiredViewAsType(source, R.id.got_it_btn, "field 'gotItBtn'", MaterialButton.class);
    }

    @Override
    public void unbind() {
        DriverLoyaltyTermsActivity target = this.target;
        // Unbinding twice throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.goBackIv = null;
        target.topTitleTv = null;
        target.titleTv = null;
        target.subTitleTv = null;
        target.textTv = null;
        target.gotItBtn = null;
    }
}
