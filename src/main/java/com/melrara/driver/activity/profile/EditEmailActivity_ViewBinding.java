/*
 * Binds EditEmailActivity's four view fields to views found by id in a source view, and releases
 * them again on unbind.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.melrara.driver.byod.R;

public class EditEmailActivity_ViewBinding implements Unbinder {
    private EditEmailActivity target;

    public EditEmailActivity_ViewBinding(EditEmailActivity target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the id is missing or the view has a
        // different type, so a layout change surfaces here.
        target.go_back = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'go_back'", ImageView.class);
        target.email_et = Utils.findRequiredViewAsType(source, R.id.account_holder_edt, "field 'email_et'", TextInputEditText.class);
        target.update_cv = Utils.findRequiredViewAsType(source, R.id.update_cv, "field 'update_cv'", CardView.class);
        target.incorrect_email_tv = Utils.findRequiredViewAsType(source, R.id.incorrect_email_tv, "field 'incorrect_email_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        EditEmailActivity target = this.target;
        if (target == null) {
            return;
        }
        // Clearing the target first makes a second unbind a no-op.
        this.target = null;

        target.go_back = null;
        target.email_et = null;
        target.update_cv = null;
        target.incorrect_email_tv = null;
    }
}
