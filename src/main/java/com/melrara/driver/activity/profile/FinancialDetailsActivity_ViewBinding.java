/*
 * Connects FinancialDetailsActivity's fields to the views of its layout, and later releases them.
 * The constructor finds four EditText fields and five ImageView buttons by id under the given root
 * view and stores each one in the matching field of the activity. unbind clears those fields again
 * and may run only once for each binding. ButterKnife.bind on the activity creates this class, and
 * the owner later calls unbind when the views are no longer needed.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class FinancialDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity from construction until unbind, and a null value marks the binding as
     * already cleared.
     */
    private FinancialDetailsActivity target;

    /**
     * Source must be the root that holds every id looked up below, because each lookup is required
     * and fails with an exception when a view is missing or has the wrong type.
     */
    public FinancialDetailsActivity_ViewBinding(FinancialDetailsActivity target, View source) {
        this.target = target;

        // The quoted text names the field, so a failed lookup reports which binding broke rather
        // than only a numeric id.
        target.profile_bank_name_edit = Utils.findRequiredViewAsType(source, R.id.profile_bank_name_edit, "field 'profile_bank_name_edit'", EditText.class);
        target.profile_bank_branch_edit = Utils.findRequiredViewAsType(source, R.id.profile_bank_branch_edit, "field 'profile_bank_branch_edit'", EditText.class);
        target.profile_account_num_edit = Utils.findRequiredViewAsType(source, R.id.profile_account_num_edit, "field 'profile_account_num_edit'", EditText.class);
        target.profile_holder_edit = Utils.findRequiredViewAsType(source, R.id.profile_holder_edit, "field 'profile_holder_edit'", EditText.class);
        target.profile_bank_name_btn = Utils.findRequiredViewAsType(source, R.id.profile_bank_name_btn, "field 'profile_bank_name_btn'", ImageView.class);
        target.profile_edit_bank_branch_btn = Utils.findRequiredViewAsType(source, R.id.profile_edit_bank_branch_btn, "field 'profile_edit_bank_branch_btn'", ImageView.class);
        target.profile_edit_account_num_btn = Utils.findRequiredViewAsType(source, R.id.profile_edit_account_num_btn, "field 'profile_edit_account_num_btn'", ImageView.class);
        target.go_back_financial_details = Utils.findRequiredViewAsType(source, R.id.go_back_financial_details, "field 'go_back_financial_details'", ImageView.class);
        target.profile_holder_btn = Utils.findRequiredViewAsType(source, R.id.profile_holder_btn, "field 'profile_holder_btn'", ImageView.class);

    }

    @Override
    public void unbind() {
        FinancialDetailsActivity target = this.target;
        // A second unbind throws an exception instead of silently doing nothing, which exposes
        // double teardown in the caller.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding no longer holds
        // the activity even if a later step fails.
        this.target = null;

        // Nulling each view field stops the activity from keeping a view tree it no longer shows.
        target.profile_bank_name_edit = null;
        target.profile_bank_branch_edit = null;
        target.profile_account_num_edit = null;
        target.profile_holder_edit = null;
        target.profile_bank_name_btn = null;
        target.profile_edit_bank_branch_btn = null;
        target.profile_edit_account_num_btn = null;
        target.go_back_financial_details = null;
        target.profile_holder_btn = null;
    }
}
