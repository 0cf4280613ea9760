/*
 * Connects six of PasswordLoginActivity's view fields to views found by id in the given root.
 * unbind() nulls those fields and clears target. A second unbind() throws IllegalStateException.
 */
package com.melrara.driver.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrara.driver.byod.R;

public class PasswordLoginActivity_ViewBinding implements Unbinder {
    private PasswordLoginActivity target;

    public PasswordLoginActivity_ViewBinding(PasswordLoginActivity target, View source) {
        this.target = target;

        target.loginPasswordEt = Utils.findRequiredViewAsType(source, R.id.login_password_et, "field 'loginPasswordEt'", EditText.class);
        // The continue button is bound as a CardView here, while PasswordLoginActivityCopy binds
        // the same id as a MaterialButton. The view found under that id must match the type given.
        target.loginContinuePwBtn = Utils.findRequiredViewAsType(source, R.id.login_continue_pw_btn, "field 'loginContinuePwBtn'", CardView.class);
        target.showpasswordBtn = Utils.findRequiredViewAsType(source, R.id.showpassword_btn, "field 'showpasswordBtn'", ImageView.class);
        target.reset_password_btn = Utils.findRequiredViewAsType(source, R.id.reset_password_btn, "field 'reset_password_btn'", TextView.class);
        target.invalid_title = Utils.findRequiredViewAsType(source, R.id.invalid_title, "field 'invalid_title'", TextView.class);
        target.pwLoginBack = Utils.findRequiredViewAsType(source, R.id.pw_login_back, "field 'pwLoginBack'", ImageView.class);
    }

    @Override
    public void unbind() {
        PasswordLoginActivity target = this.target;
        // Clearing target first makes any later unbind() fail at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loginPasswordEt = null;
        target.loginContinuePwBtn = null;
        target.showpasswordBtn = null;
        target.reset_password_btn = null;
        target.invalid_title = null;
        target.pwLoginBack = null;
    }
}
