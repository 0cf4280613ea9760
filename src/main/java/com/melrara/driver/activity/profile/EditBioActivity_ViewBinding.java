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

import p0.a_2;

/**
 * Assigns each view field of EditBioActivity from the root view by resource id. The quoted names
 * identify the field in error text and must match the field names.
 */
public class EditBioActivity_ViewBinding implements Unbinder {
    private EditBioActivity target;

    public EditBioActivity_ViewBinding(EditBioActivity target, View source) {
        this.target = target;

        target.add_lay = a_2.c(source, R.id.add_lay, "field 'add_lay'", LinearLayout.class);
        target.show_lay = a_2.c(source, R.id.show_lay, "field 'show_lay'", LinearLayout.class);
        target.languages_et = a_2.c(source, R.id.languages_et, "field 'languages_et'", AutoCompleteTextView.class);
        // The save_cv view goes into the save_btn field; the quoted text names the field, not the
        // id.
        target.save_btn = a_2.c(source, R.id.save_cv, "field 'save_btn'", CardView.class);
        target.language_ability_rv = a_2.c(source, R.id.language_ability_rv, "field 'language_ability_rv'", RecyclerView.class);
        target.languages_til = a_2.c(source, R.id.languages_til, "field 'languages_til'", TextInputLayout.class);
        target.about_me_et = a_2.c(source, R.id.about_me_et, "field 'about_me_et'", TextInputEditText.class);
        target.address_tv = a_2.c(source, R.id.address_tv, "field 'address_tv'", TextView.class);
        target.go_back_iv = a_2.c(source, R.id.go_back_iv, "field 'go_back_iv'", ImageView.class);
        target.about_me_til = a_2.c(source, R.id.about_me_til, "field 'about_me_til'", TextInputLayout.class);
        target.remove_address_iv = a_2.c(source, R.id.remove_address_iv, "field 'remove_address_iv'", ImageView.class);
    }
}
