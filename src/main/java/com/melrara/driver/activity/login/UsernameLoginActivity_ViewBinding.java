/*
 * Finds the eight views of the username login screen under the given root and stores them in the
 * activity's fields, then releases them in unbind. The binding keeps a reference to the activity
 * until unbind runs. A missing id, or a view of a different class, stops the constructor with an
 * exception.
 */
package com.melrara.driver.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrara.driver.byod.R;

/**
 * Binds the views of UsernameLoginActivity (layout activity_srr_login) by id; the continue
 * control is a CardView and register/help are LinearLayouts.
 */
public class UsernameLoginActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and the first unbind.
     */
    private UsernameLoginActivity target;

    public UsernameLoginActivity_ViewBinding(UsernameLoginActivity target, View source) {
        this.target = target;

        target.loginUsernameEt = Utils.findRequiredViewAsType(source, R.id.login_username_et, "field 'loginUsernameEt'", EditText.class);
        target.unerrorView = Utils.findRequiredViewAsType(source, R.id.unerror_view, "field 'unerrorView'", TextView.class);
        // Each class argument is checked against the inflated view. If a layout element changes
        // type, its lookup throws as soon as the screen is bound.
        target.loginContinueUnBtn = Utils.findRequiredViewAsType(source, R.id.login_continue_un_btn, "field 'loginContinueUnBtn'", CardView.class);
        target.unNewloginBack = Utils.findRequiredViewAsType(source, R.id.un_newlogin_back, "field 'unNewloginBack'", ImageView.class);
        target.app_version_tv = Utils.findRequiredViewAsType(source, R.id.app_version_tv, "field 'app_version_tv'", TextView.class);
        target.by_proceeding_tv = Utils.findRequiredViewAsType(source, R.id.by_proceeding_tv, "field 'by_proceeding_tv'", TextView.class);
        target.register_btn = Utils.findRequiredViewAsType(source, R.id.register_btn, "field 'register_btn'", LinearLayout.class);
        target.help_btn = Utils.findRequiredViewAsType(source, R.id.help_btn, "field 'help_btn'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        UsernameLoginActivity target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the same eight fields the constructor set, in the same order.
        target.loginUsernameEt = null;
        target.unerrorView = null;
        target.loginContinueUnBtn = null;
        target.unNewloginBack = null;
        target.app_version_tv = null;
        target.by_proceeding_tv = null;
        target.register_btn = null;
        target.help_btn = null;
    }
}
