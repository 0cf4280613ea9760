/*
 * Fills TermsConditionsLoginActivity's four view fields by id from the layout when
 * ButterKnife.bind runs. Every lookup is required, so a missing id or a view of another type fails
 * with an exception naming the field. unbind only drops the activity reference and leaves the
 * fields set.
 */
package com.melrara.driver.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class TermsConditionsLoginActivity_ViewBinding implements Unbinder {
    private TermsConditionsLoginActivity target;

    public TermsConditionsLoginActivity_ViewBinding(TermsConditionsLoginActivity target, View source) {
        this.target = target;
        target.tcCloseBtn = Utils.findRequiredViewAsType(source, R.id.tc_close_btn, "field 'tcCloseBtn'", ImageView.class);
        target.iagreeCbLogin = Utils.findRequiredViewAsType(source, R.id.iagree_cb_login, "field 'iagreeCbLogin'", CheckBox.class);
        target.loginTcBtn = Utils.findRequiredViewAsType(source, R.id.login_tc_btn, "field 'loginTcBtn'", Button.class);
        target.tcTvLogin = Utils.findRequiredViewAsType(source, R.id.tc_tv_login, "field 'tcTvLogin'", TextView.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
