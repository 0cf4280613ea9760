/*
 * Created when ButterKnife.bind runs in UsernameLoginActivityCopy.onCreate. The binding looks each
 * view up in the inflated layout and assigns it straight into the activity's package-private
 * fields, so those fields must stay non-private and in this package. A missing id, or for the
 * typed lookups a view of another class, fails with an exception naming the field.
 */
package com.melrara.driver.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

/**
 * Binds the six views of UsernameLoginActivityCopy by id. unView is bound through Utils.findRequiredView with no
 * class argument, unlike the typed views.
 */
public class UsernameLoginActivityCopy_ViewBinding implements Unbinder {
    private UsernameLoginActivityCopy target;

    public UsernameLoginActivityCopy_ViewBinding(UsernameLoginActivityCopy target, View source) {
        this.target = target;

        target.loginUsernameEt = Utils.findRequiredViewAsType(source, R.id.login_username_et, "field 'loginUsernameEt'", EditText.class);
        target.loginContinueUnBtn = Utils.findRequiredViewAsType(source, R.id.login_continue_un_btn, "field 'loginContinueUnBtn'", MaterialButton.class);
        target.usernameTv = Utils.findRequiredViewAsType(source, R.id.username_tv, "field 'usernameTv'", TextView.class);
        target.unerrorView = Utils.findRequiredViewAsType(source, R.id.unerror_view, "field 'unerrorView'", TextView.class);
        // Returns a plain View, which is all unView needs for the visibility changes in
        // setErrorState.
        target.unView = Utils.findRequiredView(source, R.id.un_view, "field 'unView'");
        target.unNewloginBack = Utils.findRequiredViewAsType(source, R.id.un_newlogin_back, "field 'unNewloginBack'", ImageView.class);
    }

    /**
     * Drops only the activity reference, and the view fields stay assigned on the activity.
     */
    @Override
    public void unbind() {
        target = null;
    }
}
