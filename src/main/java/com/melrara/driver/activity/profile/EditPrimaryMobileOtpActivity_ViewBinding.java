/*
 * Resolves the OTP screen's views by id from the given root view, assigns them to the activity's
 * fields, and nulls them all in unbind. Each lookup throws when the id is absent or the view is
 * not of the stated class, so the layout must keep ids such as otpPinView and warning_tv with
 * matching view types.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.chaos.view.PinView;
import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class EditPrimaryMobileOtpActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by the first unbind, which makes that call one-shot.
   */
  private EditPrimaryMobileOtpActivity target;

  public EditPrimaryMobileOtpActivity_ViewBinding(EditPrimaryMobileOtpActivity target,
      View source) {
    this.target = target;

    target.go_back_personal_details = Utils.findRequiredViewAsType(source, R.id.go_back_personal_details, "field 'go_back_personal_details'", ImageView.class);
    target.pls_enter_tv = Utils.findRequiredViewAsType(source, R.id.pls_enter_tv, "field 'pls_enter_tv'", TextView.class);
    target.timer_tv = Utils.findRequiredViewAsType(source, R.id.timer_tv, "field 'timer_tv'", TextView.class);
    target.resend_tv = Utils.findRequiredViewAsType(source, R.id.resend_tv, "field 'resend_tv'", TextView.class);
    target.loginOtpWarningTv = Utils.findRequiredViewAsType(source, R.id.warning_tv, "field 'loginOtpWarningTv'", TextView.class);
    target.verify_cv = Utils.findRequiredViewAsType(source, R.id.verify_cv, "field 'verify_cv'", CardView.class);
    target.pinView = Utils.findRequiredViewAsType(source, R.id.otpPinView, "field 'pinView'", PinView.class);
  }

  @Override
  public void unbind() {
    EditPrimaryMobileOtpActivity target = this.target;
    // Guards against unbinding twice by throwing rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.go_back_personal_details = null;
    target.pls_enter_tv = null;
    target.timer_tv = null;
    target.resend_tv = null;
    target.loginOtpWarningTv = null;
    target.verify_cv = null;
    target.pinView = null;
  }
}
