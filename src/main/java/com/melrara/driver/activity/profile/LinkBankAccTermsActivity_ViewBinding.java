/*
 * Binds the terms screen's back icon, content text and go-back text by id onto the activity's
 * fields. Utils.findRequiredViewAsType throws when a view is missing or has another type, so the
 * layout must contain all three.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class LinkBankAccTermsActivity_ViewBinding implements Unbinder {
    private LinkBankAccTermsActivity target;


    public LinkBankAccTermsActivity_ViewBinding(LinkBankAccTermsActivity target, View source) {
        this.target = target;

        target.back_iv = Utils.findRequiredViewAsType(
                source, R.id.back_iv, "field 'back_iv'", ImageView.class);

        target.content_tv = Utils.findRequiredViewAsType(
                source, R.id.content_tv, "field 'content_tv'", TextView.class);
        target.go_back_tv = Utils.findRequiredViewAsType(source,
                R.id.go_back_tv, "field 'go_back_tv'", TextView.class);


    }

    /**
     * Clears only the stored activity reference, not the activity's fields. Calling unbind a
     * second time throws IllegalStateException.
     */
    public void unbind() {
        LinkBankAccTermsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

    }
}
