/*
 * Fills the view fields of SubmitDrivingLicenseActivity from the root view; this is the binding
 * ButterKnife.bind delegates to for that activity. Note that the layout ids license_front and
 * license_back map to the fields frontImgUpLay and rearImgUpLay.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class SubmitDrivingLicenseActivity_ViewBinding implements Unbinder {

    private SubmitDrivingLicenseActivity target;

    public SubmitDrivingLicenseActivity_ViewBinding(SubmitDrivingLicenseActivity target, View source) {

        this.target = target;
        // Each lookup yields null instead of throwing when its id is missing. onCreate uses every
        // one of these fields without checks, so a missing id surfaces there.
        target.frontImgUpLay = Utils.findOptionalViewAsType(source, R.id.license_front, "field 'frontImgUpLay'", LinearLayout.class);
        target.rearImgUpLay  = Utils.findOptionalViewAsType(source, R.id.license_back, "field 'rearImgUpLay'", LinearLayout.class);
        target.submit_cv     = Utils.findOptionalViewAsType(source, R.id.submit_cv, "field 'submit_cv'", CardView.class);
        target.driving_license_no_et = Utils.findOptionalViewAsType(source, R.id.driving_license_no_et, "field 'driving_license_no_et'", EditText.class);
        target.expiration_date_et    = Utils.findOptionalViewAsType(source, R.id.expiration_date_et, "field 'expiration_date_et'", AutoCompleteTextView.class);
        target.expiration_date_til   = Utils.findOptionalViewAsType(source, R.id.expiration_date_til, "field 'expiration_date_til'", TextInputLayout.class);
        target.go_back               = Utils.findOptionalViewAsType(source, R.id.go_back, "field 'go_back'", ImageView.class);
    }

    /**
     * The body is empty, so unbinding clears none of the field references.
     */
    @Override
    public void unbind() {

    }
}
