/*
 * Connects PasswordLoginActivityCopy's nine view fields to views found by id in the given root.
 * unbind() nulls those fields and clears target. A second unbind() throws IllegalStateException.
 */
package com.melrara.driver.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.byod.R;

public class PasswordLoginActivityCopy_ViewBinding implements Unbinder {
	private PasswordLoginActivityCopy target;

	public PasswordLoginActivityCopy_ViewBinding(PasswordLoginActivityCopy target, View source) {
		this.target = target;

		// findRequiredViewAsType also checks the view's class, so each layout id must hold the
		// type shown here.
		target.loginPasswordEt = Utils.findRequiredViewAsType(source, R.id.login_password_et, "field 'loginPasswordEt'", EditText.class);
		target.loginContinuePwBtn = Utils.findRequiredViewAsType(source, R.id.login_continue_pw_btn, "field 'loginContinuePwBtn'", MaterialButton.class);
		target.showpasswordBtn = Utils.findRequiredViewAsType(source, R.id.showpassword_btn, "field 'showpasswordBtn'", ImageView.class);
		target.passwordTv = Utils.findRequiredViewAsType(source, R.id.password_tv, "field 'passwordTv'", TextView.class);
		target.pwerrorView = Utils.findRequiredViewAsType(source, R.id.pwerror_view, "field 'pwerrorView'", RelativeLayout.class);
		target.reset_password_btn = Utils.findRequiredViewAsType(source, R.id.reset_password_btn, "field 'reset_password_btn'", TextView.class);
		target.invalid_title = Utils.findRequiredViewAsType(source, R.id.invalid_title, "field 'invalid_title'", TextView.class);
		// pwView is a plain View field, so it needs the lookup without a type check.
		target.pwView = Utils.findRequiredView(source, R.id.pw_view, "field 'pwView'");
		target.pwLoginBack = Utils.findRequiredViewAsType(source, R.id.pw_login_back, "field 'pwLoginBack'", ImageView.class);
	}

	@Override
	public void unbind() {
		PasswordLoginActivityCopy target = this.target;
		// The target is cleared before the fields are nulled, so a repeated call reaches this
		// check and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.loginPasswordEt = null;
		target.loginContinuePwBtn = null;
		target.showpasswordBtn = null;
		target.passwordTv = null;
		target.pwerrorView = null;
		target.reset_password_btn = null;
		target.invalid_title = null;
		target.pwView = null;
		target.pwLoginBack = null;
	}
}
