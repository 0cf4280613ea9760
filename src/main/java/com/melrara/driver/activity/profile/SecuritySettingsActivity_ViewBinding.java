/*
 * Binds the back icon and the reset-password row of SecuritySettingsActivity by resource id, and
 * each lookup throws when its view is missing or of another type. unbind nulls the target before
 * both fields and can run only once; another call throws IllegalStateException.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class SecuritySettingsActivity_ViewBinding implements Unbinder {
    private SecuritySettingsActivity target;

    public SecuritySettingsActivity_ViewBinding(SecuritySettingsActivity target, View source) {
        this.target = target;

        target.go_back_security_settings = Utils.findRequiredViewAsType(source, R.id.go_back_security_settings, "field 'go_back_security_settings'", ImageView.class);
        target.profile_security_settings = Utils.findRequiredViewAsType(source, R.id.profile_security_settings, "field 'profile_security_settings'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SecuritySettingsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.go_back_security_settings = null;
        target.profile_security_settings = null;
    }
}
