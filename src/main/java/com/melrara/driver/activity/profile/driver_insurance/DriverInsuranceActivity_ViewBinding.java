/*
 * Connects DriverInsuranceActivity's ten view fields to the views of its layout and disconnects
 * them again. The constructor finds each view by id in source and casts it to the field's type, so
 * the layout must hold every one of these ids with a matching view class. unbind sets all ten
 * fields to null and drops the activity; after that the activity's view fields must not be used.
 */
package com.melrara.driver.activity.profile.driver_insurance;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class DriverInsuranceActivity_ViewBinding implements Unbinder {
    private DriverInsuranceActivity target;

    public DriverInsuranceActivity_ViewBinding(DriverInsuranceActivity target, View source) {
        this.target = target;

        // A lookup that finds no view, or a view of another type, throws with the quoted field
        // name in its message.
        target.insuranceToggle = Utils.findRequiredViewAsType(source, R.id.insuranceToggle, "field 'insuranceToggle'", SwitchCompat.class);
        target.insuranceToggleText = Utils.findRequiredViewAsType(source, R.id.insuranceToggleText, "field 'insuranceToggleText'", TextView.class);
        target.insuranceToggleBackground = Utils.findRequiredViewAsType(source, R.id.insuranceToggleBackground, "field 'insuranceToggleBackground'", ConstraintLayout.class);
        target.insuranceTCCheckBox = Utils.findRequiredViewAsType(source, R.id.insuranceTCCheckBox, "field 'insuranceTCCheckBox'", CheckBox.class);
        target.insuranceTCTextView = Utils.findRequiredViewAsType(source, R.id.insuranceTCTextView, "field 'insuranceTCTextView'", TextView.class);
        target.tv_ins1 = Utils.findRequiredViewAsType(source, R.id.tv_ins1, "field 'tv_ins1'", TextView.class);
        target.tv_ins2 = Utils.findRequiredViewAsType(source, R.id.tv_ins2, "field 'tv_ins2'", TextView.class);
        target.tv_ins3 = Utils.findRequiredViewAsType(source, R.id.tv_ins3, "field 'tv_ins3'", TextView.class);
        target.tv_ins4 = Utils.findRequiredViewAsType(source, R.id.tv_ins4, "field 'tv_ins4'", TextView.class);
        target.go_back_profile_main = Utils.findRequiredViewAsType(source, R.id.go_back_profile_main, "field 'go_back_profile_main'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Repeated unbind calls return here, since target is cleared at the end of the first.
        if (target == null) {
            return;
        }
        target.insuranceToggle = null;
        target.insuranceToggleText = null;
        target.insuranceToggleBackground = null;
        target.insuranceTCCheckBox = null;
        target.insuranceTCTextView = null;
        target.tv_ins1 = null;
        target.tv_ins2 = null;
        target.tv_ins3 = null;
        target.tv_ins4 = null;
        target.go_back_profile_main = null;
        target = null;
    }
}
