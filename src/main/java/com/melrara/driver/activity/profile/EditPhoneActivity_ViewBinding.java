/*
 * Binds EditPhoneActivity's number field, Next button and back image to views found by id in a
 * source view, and clears them on unbind.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.melrara.driver.byod.R;

public class EditPhoneActivity_ViewBinding implements Unbinder {
    private EditPhoneActivity target;

    public EditPhoneActivity_ViewBinding(EditPhoneActivity target, View source) {
        this.target = target;

        // If the id is missing or the view is of another type, the lookup fails with an error
        // naming the field.
        target.profile_edit_phone_edt = Utils.findRequiredViewAsType(source, R.id.profile_edit_phone_edt, "field 'profile_edit_phone_edt'", TextInputEditText.class);
        target.profile_edit_phone_next_btn = Utils.findRequiredViewAsType(source, R.id.profile_edit_phone_next_btn, "field 'profile_edit_phone_next_btn'", MaterialButton.class);
        target.go_back_profile_edit_phone = Utils.findRequiredViewAsType(source, R.id.go_back_profile_edit_phone, "field 'go_back_profile_edit_phone'", ImageView.class);
    }

    @Override
    public void unbind() {
        EditPhoneActivity target = this.target;
        if (target == null) {
            return;
        }
        // Clearing the target before the fields makes any later unbind call return at once.
        this.target = null;

        target.profile_edit_phone_edt = null;
        target.profile_edit_phone_next_btn = null;
        target.go_back_profile_edit_phone = null;
    }
}
