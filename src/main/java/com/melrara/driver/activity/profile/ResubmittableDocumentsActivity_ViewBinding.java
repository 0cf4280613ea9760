/*
 * Binds the document list and back icon of ResubmittableDocumentsActivity by resource id; each
 * lookup throws when its view is missing or of another type. unbind nulls the target and then both
 * fields, so a second call throws IllegalStateException.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class ResubmittableDocumentsActivity_ViewBinding implements Unbinder {
    private ResubmittableDocumentsActivity target;

    public ResubmittableDocumentsActivity_ViewBinding(ResubmittableDocumentsActivity target,
                                                      View source) {
        this.target = target;

        target.doc_rv = Utils.findRequiredViewAsType(source, R.id.doc_rv, "field 'doc_rv'", RecyclerView.class);
        target.go_back_iv = Utils.findRequiredViewAsType(source, R.id.go_back_iv, "field 'go_back_iv'", ImageView.class);
    }

    @Override
    public void unbind() {
        ResubmittableDocumentsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.doc_rv = null;
        target.go_back_iv = null;
    }
}
