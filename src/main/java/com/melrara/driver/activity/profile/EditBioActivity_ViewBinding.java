/*
 * Connects EditBioActivity's view fields to views found by id under a given root view, which
 * ButterKnife.bind uses. The constructor looks up each field with Utils.findRequiredViewAsType,
 * which fails when a view is absent or of another type, and unbind sets the same fields back to
 * null.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class EditBioActivity_ViewBinding implements Unbinder {
    private EditBioActivity target;

    /**
     * All lookups happen here, so the activity's fields are usable only after this constructor
     * returns.
     */
    public EditBioActivity_ViewBinding(EditBioActivity target, View source) {
        this.target = target;

        target.add_lay = Utils.findRequiredViewAsType(source, R.id.add_lay, "field 'add_lay'", LinearLayout.class);
        target.show_lay = Utils.findRequiredViewAsType(source, R.id.show_lay, "field 'show_lay'", LinearLayout.class);
        target.languages_et = Utils.findRequiredViewAsType(source, R.id.languages_et, "field 'languages_et'", AutoCompleteTextView.class);
        // The save_cv id fills the save_btn field, so the layout id and the field name differ.
        target.save_btn = Utils.findRequiredViewAsType(source, R.id.save_cv, "field 'save_btn'", CardView.class);
        target.language_ability_rv = Utils.findRequiredViewAsType(source, R.id.language_ability_rv, "field 'language_ability_rv'", RecyclerView.class);
        target.languages_til = Utils.findRequiredViewAsType(source, R.id.languages_til, "field 'languages_til'", TextInputLayout.class);
        target.about_me_et = Utils.findRequiredViewAsType(source, R.id.about_me_et, "field 'about_me_et'", TextInputEditText.class);
        target.address_tv = Utils.findRequiredViewAsType(source, R.id.address_tv, "field 'address_tv'", TextView.class);
        target.go_back_iv = Utils.findRequiredViewAsType(source, R.id.go_back_iv, "field 'go_back_iv'", ImageView.class);
        target.about_me_til = Utils.findRequiredViewAsType(source, R.id.about_me_til, "field 'about_me_til'", TextInputLayout.class);
        target.remove_address_iv = Utils.findRequiredViewAsType(source, R.id.remove_address_iv, "field 'remove_address_iv'", ImageView.class);
    }

    @Override
    public void unbind() {
        EditBioActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.add_lay = null;
        target.show_lay = null;
        target.languages_et = null;
        target.save_btn = null;
        target.language_ability_rv = null;
        target.languages_til = null;
        target.about_me_et = null;
        target.address_tv = null;
        target.go_back_iv = null;
        target.about_me_til = null;
        target.remove_address_iv = null;
    }
}
