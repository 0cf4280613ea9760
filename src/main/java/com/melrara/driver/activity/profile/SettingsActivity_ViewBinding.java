/*
 * Binds seven views of SettingsActivity by resource id and releases them in unbind. Each lookup
 * throws when its view is missing or has another type. unbind clears the target first, so a second
 * call throws IllegalStateException, and then nulls every bound field.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class SettingsActivity_ViewBinding implements Unbinder {
    private SettingsActivity target;

    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        this.target = target;

        target.profile_languageBtn = Utils.findRequiredViewAsType(source, R.id.profile_languageBtn, "field 'profile_languageBtn'", LinearLayout.class);
        target.profile_securityBtn = Utils.findRequiredViewAsType(source, R.id.profile_securityBtn, "field 'profile_securityBtn'", LinearLayout.class);
        target.profile_map_settings_btn = Utils.findRequiredViewAsType(source, R.id.profile_map_settings_btn, "field 'profile_map_settings_btn'", LinearLayout.class);
        // Two fields take ids that differ from their names: profile_deletion_btn comes from
        // profile_deleteBtn, and go_back_profile_settings comes from go_back_iv. Renaming an id in
        // the layout means updating these lines; searching for the field name will not find them.
        target.profile_deletion_btn = Utils.findRequiredViewAsType(source, R.id.profile_deleteBtn, "field 'profile_deletion_btn'", LinearLayout.class);
        target.go_back_profile_settings = Utils.findRequiredViewAsType(source, R.id.go_back_iv, "field 'go_back_profile_settings'", ImageView.class);
        // These two are assigned in a different order from their declarations. Order matters only
        // when a lookup throws, because fields assigned earlier stay set. Every field assigned
        // here must also be nulled in unbind.
        target.last_pwd_changed_tv = Utils.findRequiredViewAsType(source, R.id.last_pwd_changed_tv, "field 'last_pwd_changed_tv'", TextView.class);
        target.change_password_warning_iv = Utils.findRequiredViewAsType(source, R.id.change_password_warning_iv, "field 'change_password_warning_iv'", ImageView.class);
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.profile_languageBtn = null;
        target.profile_securityBtn = null;
        target.profile_map_settings_btn = null;
        target.profile_deletion_btn = null;
        target.go_back_profile_settings = null;
        target.last_pwd_changed_tv = null;
        target.change_password_warning_iv = null;
    }
}
