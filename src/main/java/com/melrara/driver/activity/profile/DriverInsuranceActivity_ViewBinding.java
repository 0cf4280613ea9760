/*
 * Assigns each of the insurance activity's bound view fields by looking up its id in the given
 * view. ButterKnife.bind finds this class by its name suffix and runs the constructor once per
 * bind.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrara.driver.byod.R;

public class DriverInsuranceActivity_ViewBinding implements Unbinder {
    /**
     * findRequiredViewAsType throws IllegalStateException, naming the field, when an id is absent
     * or its view is not of the given class, so a layout change that drops or retypes one of these
     * views fails at bind time instead of leaving a null.
     */
    public DriverInsuranceActivity_ViewBinding(DriverInsuranceActivity driverInsuranceActivity, View view) {

        driverInsuranceActivity.insuranceToggle = Utils.findRequiredViewAsType(view, R.id.insuranceToggle, "field 'insuranceToggle'", SwitchCompat.class);
        driverInsuranceActivity.insuranceToggleText = Utils.findRequiredViewAsType(view, R.id.insuranceToggleText, "field 'insuranceToggleText'", TextView.class);
        driverInsuranceActivity.insuranceToggleBackground = Utils.findRequiredViewAsType(view, R.id.insuranceToggleBackground, "field 'insuranceToggleBackground'", ConstraintLayout.class);
        driverInsuranceActivity.insuranceTCCheckBox = Utils.findRequiredViewAsType(view, R.id.insuranceTCCheckBox, "field 'insuranceTCCheckBox'", CheckBox.class);
        driverInsuranceActivity.insuranceTCTextView = Utils.findRequiredViewAsType(view, R.id.insuranceTCTextView, "field 'insuranceTCTextView'", TextView.class);

        driverInsuranceActivity.tv_ins1 = Utils.findRequiredViewAsType(view, R.id.tv_ins1, "field 'tv_ins1'", TextView.class);
        driverInsuranceActivity.tv_ins2 = Utils.findRequiredViewAsType(view, R.id.tv_ins2, "field 'tv_ins2'", TextView.class);
        driverInsuranceActivity.tv_ins3 = Utils.findRequiredViewAsType(view, R.id.tv_ins3, "field 'tv_ins3'", TextView.class);
        driverInsuranceActivity.tv_ins4 = Utils.findRequiredViewAsType(view, R.id.tv_ins4, "field 'tv_ins4'", TextView.class);

        driverInsuranceActivity.go_back_profile_main = Utils.findRequiredViewAsType(view, R.id.go_back_profile_main, "field 'go_back_profile_main'", ImageView.class);
    }

    /**
     * Takes no action, so the activity's fields keep their view references after unbinding.
     */
    @Override
    public void unbind() {
    }
}
