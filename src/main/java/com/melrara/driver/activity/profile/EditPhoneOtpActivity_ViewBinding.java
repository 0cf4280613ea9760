/*
 * Binds EditPhoneOtpActivity's seven view fields to views found by id in a source view, and nulls
 * them on unbind. They cover the resend and submit controls, the prompt, warning and timer labels,
 * the back image and the PIN view.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chaos.view.PinView;
import com.google.android.material.button.MaterialButton;
import com.melrara.driver.byod.R;

public class EditPhoneOtpActivity_ViewBinding implements Unbinder {
  private EditPhoneOtpActivity target;

  public EditPhoneOtpActivity_ViewBinding(EditPhoneOtpActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is absent or the view is of
    // another type, so a renamed or retyped layout view fails at bind time.
    target.loginOtpresendBtn = Utils.findRequiredViewAsType(source, R.id.edit_contact_resend_otp, "field 'loginOtpresendBtn'", TextView.class);
    target.profile_info1_tv = Utils.findRequiredViewAsType(source, R.id.profile_info1_tv, "field 'profile_info1_tv'", TextView.class);
    target.loginOtpWarningTv = Utils.findRequiredViewAsType(source, R.id.profile_otp_warning_info_tv, "field 'loginOtpWarningTv'", TextView.class);
    target.loginOtpBtn = Utils.findRequiredViewAsType(source, R.id.profile_submit_otp_btn, "field 'loginOtpBtn'", MaterialButton.class);
    target.loginOtpBack = Utils.findRequiredViewAsType(source, R.id.profile_otp_back, "field 'loginOtpBack'", ImageView.class);
    target.loginOtpTimer = Utils.findRequiredViewAsType(source, R.id.profile_login_otp_timer, "field 'loginOtpTimer'", TextView.class);
    target.otpPinView = Utils.findRequiredViewAsType(source, R.id.profile_otpPinView, "field 'otpPinView'", PinView.class);
  }

  @Override
  public void unbind() {
    EditPhoneOtpActivity target = this.target;
    if (target == null) {
      return;
    }
    // Nulling the target first makes repeated unbind calls return early.
    this.target = null;

    target.loginOtpresendBtn = null;
    target.profile_info1_tv = null;
    target.loginOtpWarningTv = null;
    target.loginOtpBtn = null;
    target.loginOtpBack = null;
    target.loginOtpTimer = null;
    target.otpPinView = null;
  }
}
