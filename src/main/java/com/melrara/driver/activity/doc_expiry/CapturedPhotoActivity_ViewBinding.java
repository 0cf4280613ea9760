/*
 * Connects CapturedPhotoActivity's annotated view fields to the views of its layout, looking each
 * up by id and type in the constructor, and nulls them all in unbind, which throws if the bindings
 * were already cleared.
 */
package com.melrara.driver.activity.doc_expiry;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class CapturedPhotoActivity_ViewBinding implements Unbinder {
    private CapturedPhotoActivity target;

    public CapturedPhotoActivity_ViewBinding(CapturedPhotoActivity target, View source) {
        this.target = target;

        // Each lookup is optional, so an absent id leaves the field null rather than throwing; the
        // quoted field name labels any type-mismatch error.
        target.goBackIv = Utils.findOptionalViewAsType(source, R.id.go_back, "field 'goBackIv'", ImageView.class);
        target.photoIv = Utils.findOptionalViewAsType(source, R.id.photo_iv, "field 'photoIv'", ImageView.class);
        target.titleTv = Utils.findOptionalViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.confirmBtn = Utils.findOptionalViewAsType(source, R.id.confirm_btn, "field 'confirmBtn'", LinearLayout.class);
        target.retakeBtn = Utils.findOptionalViewAsType(source, R.id.retake_btn, "field 'retakeBtn'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CapturedPhotoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target first is what makes a second unbind call fail.
        this.target = null;

        target.goBackIv = null;
        target.photoIv = null;
        target.titleTv = null;
        target.confirmBtn = null;
        target.retakeBtn = null;
    }
}
