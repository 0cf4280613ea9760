/*
 * Connects the back controls and the three term text views of InsuranceTermsAndConditionsActivity
 * to its layout. The constructor finds each view by id under the given root and stores it in the
 * activity field. unbind releases those fields so that the activity no longer holds its views, and
 * a second call fails.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class InsuranceTermsAndConditionsActivity_ViewBinding implements Unbinder {
    private InsuranceTermsAndConditionsActivity target;

    public InsuranceTermsAndConditionsActivity_ViewBinding(InsuranceTermsAndConditionsActivity target, View source) {
        this.target = target;

        // Every lookup is required, so a layout without one of these ids, or with the wrong view
        // type, fails with an exception during binding.
        target.insurance_go_back_button = Utils.findRequiredViewAsType(source, R.id.insurance_go_back_button, "field 'insurance_go_back_button'", CardView.class);
        target.go_back_tc = Utils.findRequiredViewAsType(source, R.id.go_back_tc, "field 'go_back_tc'", ImageView.class);
        target.tvTerm1 = Utils.findRequiredViewAsType(source, R.id.tvTerm1, "field 'tvTerm1'", TextView.class);
        target.tvTerm2 = Utils.findRequiredViewAsType(source, R.id.tvTerm2, "field 'tvTerm2'", TextView.class);
        target.tvTerm3 = Utils.findRequiredViewAsType(source, R.id.tvTerm3, "field 'tvTerm3'", TextView.class);

    }

    @Override
    public void unbind() {
        InsuranceTermsAndConditionsActivity target = this.target;
        // A null target means unbind has already run, so repeating it throws an exception instead
        // of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.insurance_go_back_button = null;
        target.go_back_tc = null;
        target.tvTerm1 = null;
        target.tvTerm2 = null;
        target.tvTerm3 = null;

    }
}
