/*
 * Connects three PaymentActivity fields to views found by id under a root view, and later
 * disconnects them. findRequiredViewAsType throws when an id is absent or its view has another
 * type, so the layout must contain all three.
 */
package com.melrara.driver.activity.trip;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

/**
 * Binds each PaymentActivity field to its view inside source, as ButterKnife.bind does after
 * setContentView in onCreate.
 */
public class PaymentActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; unbind uses the null state to detect a repeat
     * call.
     */
    private PaymentActivity target;

    public PaymentActivity_ViewBinding(PaymentActivity target, View source) {
        this.target = target;

        target.payment_complete_btn = Utils.findRequiredViewAsType(source, R.id.payment_complete_btn, "field 'payment_complete_btn'", SlideToActView.class);
        target.payment_qr_btn = Utils.findRequiredViewAsType(source, R.id.payment_qr_btn, "field 'payment_qr_btn'", LinearLayout.class);
        target.trip_payment_final_fare = Utils.findRequiredViewAsType(source, R.id.trip_payment_final_fare, "field 'trip_payment_final_fare'", TextView.class);
    }

    @Override
    public void unbind() {
        PaymentActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so a second unbind throws rather than running twice.
        this.target = null;

        target.payment_complete_btn = null;
        target.payment_qr_btn = null;
        target.trip_payment_final_fare = null;
    }
}
