/*
 * Connects the three language radio buttons and the back arrow of LanguageSettingsActivity to its
 * layout. The constructor finds each view by id under the given root and stores it in the activity
 * field. unbind clears the reference to the activity and the four fields, and calling it a second
 * time throws an exception.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class LanguageSettingsActivity_ViewBinding implements Unbinder {
    private LanguageSettingsActivity target;

    public LanguageSettingsActivity_ViewBinding(LanguageSettingsActivity target, View source) {
        this.target = target;

        // These lookups are required, so a missing or mistyped radio button id fails here, before
        // onCreate calls setEnabled or setChecked on it.
        target.profile_englishRadioBtn = Utils.findRequiredViewAsType(source, R.id.profile_englishRadioBtn, "field 'profile_englishRadioBtn'", AppCompatRadioButton.class);
        target.profile_sinhalaRadioBtn = Utils.findRequiredViewAsType(source, R.id.profile_sinhalaRadioBtn, "field 'profile_sinhalaRadioBtn'", AppCompatRadioButton.class);
        target.profile_tamilRadioBtn = Utils.findRequiredViewAsType(source, R.id.profile_tamilRadioBtn, "field 'profile_tamilRadioBtn'", AppCompatRadioButton.class);
        target.go_back_language_setting = Utils.findRequiredViewAsType(source, R.id.go_back_language_setting, "field 'go_back_language_setting'", ImageView.class);

    }

    @Override
    public void unbind() {
        LanguageSettingsActivity target = this.target;
        // A second call throws an exception, so each binding can be unbound only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.profile_englishRadioBtn = null;
        target.profile_sinhalaRadioBtn = null;
        target.profile_tamilRadioBtn = null;
        target.go_back_language_setting = null;

    }
}
