/*
 * Connects the ten annotated fields of LaunchActivityOld to views under a given root view, and
 * clears them again. The constructor looks up each id with Utils.findRequiredViewAsType, which
 * fails and names the quoted field if a view is missing or has the wrong type. It keeps the target
 * so that unbind can null every field once and then drop the target; a second unbind throws
 * IllegalStateException.
 */
package com.melrara.driver.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class LaunchActivityOld_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; whether it is null tells if the bindings are still live.
     */
    private LaunchActivityOld target;

    public LaunchActivityOld_ViewBinding(LaunchActivityOld target, View source) {
        this.target = target;

        // The id, class and description string in each lookup belong together: the string only
        // appears in the error message, so renaming a field means updating its string too.
        target.launchRegisterBtn = Utils.findRequiredViewAsType(source, R.id.launch_register_btn, "field 'launchRegisterBtn'", MaterialButton.class);
        target.launchLoginBtn = Utils.findRequiredViewAsType(source, R.id.launch_login_btn, "field 'launchLoginBtn'", MaterialButton.class);
        target.launchDriverTv = Utils.findRequiredViewAsType(source, R.id.launch_driver_tv, "field 'launchDriverTv'", TextView.class);
        target.launchTc1Tv = Utils.findRequiredViewAsType(source, R.id.launch_tc1_tv, "field 'launchTc1Tv'", TextView.class);
        target.launchTc2Tv = Utils.findRequiredViewAsType(source, R.id.launch_tc2_tv, "field 'launchTc2Tv'", TextView.class);
        target.launchTc3Tv = Utils.findRequiredViewAsType(source, R.id.launch_tc3_tv, "field 'launchTc3Tv'", TextView.class);
        target.launchHelpBtn = Utils.findRequiredViewAsType(source, R.id.launch_help_btn, "field 'launchHelpBtn'", TextView.class);
        target.btn_privacy_policy = Utils.findRequiredViewAsType(source, R.id.btn_privacy_policy, "field 'btn_privacy_policy'", TextView.class);
        target.appVersionTxt = Utils.findRequiredViewAsType(source, R.id.launch_app_version_txt, "field 'appVersionTxt'", TextView.class);
        target.heartLongpress = Utils.findRequiredViewAsType(source, R.id.heart_longpress, "field 'heartLongpress'", ImageView.class);
    }

    @Override
    public void unbind() {
        LaunchActivityOld target = this.target;
        // Guards against a second unbind, since this reference is the only record that bindings
        // are live.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field is cleared so the activity stops holding the views; any later access from the
        // activity sees null.
        target.launchRegisterBtn = null;
        target.launchLoginBtn = null;
        target.launchDriverTv = null;
        target.launchTc1Tv = null;
        target.launchTc2Tv = null;
        target.launchTc3Tv = null;
        target.launchHelpBtn = null;
        target.btn_privacy_policy = null;
        target.appVersionTxt = null;
        target.heartLongpress = null;
    }


}
