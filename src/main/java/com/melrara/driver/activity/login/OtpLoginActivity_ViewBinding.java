/*
 * Looks up nine views of the OTP login screen in the given root and assigns them to the activity's
 * fields, then nulls the same fields on unbind. The lookups run in constructor order and stop at
 * the first id that is missing or points to a view of another class, because each lookup throws in
 * that case.
 */
package com.melrara.driver.activity.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chaos.view.PinView;
import com.melrara.driver.byod.R;

/**
 * Binds the @BindView fields of OtpLoginActivity (layout activity_srr_otp_login) by id.
 */
public class OtpLoginActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind. The null left afterwards is what blocks a
     * repeated unbind.
     */
    private OtpLoginActivity target;

    public OtpLoginActivity_ViewBinding(OtpLoginActivity target, View source) {
        this.target = target;

        // The quoted text is only used in the exception message of a failed lookup. The assignment
        // itself goes through the field name, so names such as loginConatctTv and
        // login_enter_password must match the activity's fields exactly.
        target.otpPinView = Utils.findRequiredViewAsType(source, R.id.otpPinView, "field 'otpPinView'", PinView.class);
        target.loginButtonText = Utils.findRequiredViewAsType(source, R.id.loginButtonText, "field 'loginButtonText'", TextView.class);
        target.loginConatctTv = Utils.findRequiredViewAsType(source, R.id.loginConatctTv, "field 'loginConatctTv'", TextView.class);
        target.loginOtpBtn = Utils.findRequiredViewAsType(source, R.id.loginOtpBtn, "field 'loginOtpBtn'", CardView.class);
        target.loginOtpWarningTv = Utils.findRequiredViewAsType(source, R.id.loginOtpWarningTv, "field 'loginOtpWarningTv'", TextView.class);
        target.loginOtpBack = Utils.findRequiredViewAsType(source, R.id.loginOtpBack, "field 'loginOtpBack'", ImageView.class);
        target.loginOtpTimer = Utils.findRequiredViewAsType(source, R.id.loginOtpTimer, "field 'loginOtpTimer'", TextView.class);
        target.login_enter_password = Utils.findRequiredViewAsType(source, R.id.login_enter_password, "field 'login_enter_password'", TextView.class);
        target.loginOtpresendBtn = Utils.findRequiredViewAsType(source, R.id.loginOtpresendBtn, "field 'loginOtpresendBtn'", TextView.class);
    }

    @Override
    public void unbind() {
        OtpLoginActivity target = this.target;
        // A second call throws IllegalStateException rather than clearing the activity again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field the constructor sets is cleared here, so a view added above needs a matching
        // line in this block.
        target.otpPinView = null;
        target.loginButtonText = null;
        target.loginConatctTv = null;
        target.loginOtpBtn = null;
        target.loginOtpWarningTv = null;
        target.loginOtpBack = null;
        target.loginOtpTimer = null;
        target.login_enter_password = null;
        target.loginOtpresendBtn = null;
    }
}
