/*
 * Assigns each view field of ShowBankAccActivity from the given root view; this is the class that
 * ButterKnife.bind looks up by the target's name plus the _ViewBinding suffix.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class ShowBankAccActivity_ViewBinding implements Unbinder {

    /**
     * The activity whose fields the constructor fills; unbind does not read it.
     */
    private ShowBankAccActivity target;

    public ShowBankAccActivity_ViewBinding(ShowBankAccActivity target, View source) {

        this.target = target;
        // findOptionalViewAsType returns null instead of throwing when the id is absent from
        // source, and uses the quoted field name in its cast error. A null field here only fails
        // later, when onCreate calls a method on it.
        target.go_back_personal_details = Utils.findOptionalViewAsType(source, R.id.go_back_personal_details, "field 'go_back_personal_details'", ImageView.class);
        target.acc_holder_name_et = Utils.findOptionalViewAsType(source, R.id.acc_holder_name_et, "field 'acc_holder_name_et'", TextInputEditText.class);
        target.bank_et       = Utils.findOptionalViewAsType(source, R.id.bank_et, "field 'bank_et'", AutoCompleteTextView.class);
        target.branch_et     = Utils.findOptionalViewAsType(source, R.id.branch_et, "field 'branch_et'", AutoCompleteTextView.class);
        target.acc_no_et     = Utils.findOptionalViewAsType(source, R.id.acc_no_et, "field 'acc_no_et'", TextInputEditText.class);
        target.update_cv     = Utils.findOptionalViewAsType(source, R.id.update_cv, "field 'update_cv'", CardView.class);
        target.checkBox2     = Utils.findOptionalViewAsType(source, R.id.checkBox2, "field 'checkBox2'", CheckBox.class);
        target.terms_tv      = Utils.findOptionalViewAsType(source, R.id.terms_tv, "field 'terms_tv'", TextView.class);
    }

    /**
     * The body is empty, so unbinding leaves every field pointing at its view.
     */
    @Override
    public void unbind() {

    }
}
