/*
 * Binds the five view fields of the contact login activity when the binding is constructed and
 * clears them in unbind. Each lookup throws if its id is missing from the given root or the view
 * has a different class, so the layout and this binding have to change together.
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

/**
 * Binds the @BindView fields of ContactLoginActivity (layout activity_srr_login_phone) by id.
 */
public class ContactLoginActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and set back to null by the first unbind. That null marks the
     * bindings as cleared.
     */
    private ContactLoginActivity target;

    public ContactLoginActivity_ViewBinding(ContactLoginActivity target, View source) {
        this.target = target;

        target.loginContactEt = Utils.findRequiredViewAsType(source, R.id.login_contact_et, "field 'loginContactEt'", EditText.class);
        target.loginContactBtn = Utils.findRequiredViewAsType(source, R.id.login_contact_btn, "field 'loginContactBtn'", CardView.class);
        target.contactErrorTv = Utils.findRequiredViewAsType(source, R.id.contact_error_tv, "field 'contactErrorTv'", TextView.class);
        target.contactLoginBack = Utils.findRequiredViewAsType(source, R.id.contact_login_back, "field 'contactLoginBack'", ImageView.class);
        target.example = Utils.findRequiredViewAsType(source, R.id.example, "field 'example'", TextView.class);
    }

    @Override
    public void unbind() {
        ContactLoginActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the binding stops holding the activity even though the
        // field writes follow.
        this.target = null;

        target.loginContactEt = null;
        target.loginContactBtn = null;
        target.contactErrorTv = null;
        target.contactLoginBack = null;
        target.example = null;
    }
}
