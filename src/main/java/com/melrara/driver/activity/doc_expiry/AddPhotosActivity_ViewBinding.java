/*
 * Connects AddPhotosActivity's annotated view fields to the views of its inflated layout and
 * clears them again. The constructor looks each field up by id in the source view and casts it to
 * the field's type; unbind nulls every field and may be called only once.
 */
package com.melrara.driver.activity.doc_expiry;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class AddPhotosActivity_ViewBinding implements Unbinder {
    private AddPhotosActivity target;

    public AddPhotosActivity_ViewBinding(AddPhotosActivity target, View source) {
        this.target = target;

        // Optional lookups: a missing id leaves the field null instead of failing, and the quoted
        // name labels the error if the view has the wrong type.
        target.goBackIv = Utils.findOptionalViewAsType(source, R.id.go_back, "field 'goBackIv'", ImageView.class);
        target.titleTv = Utils.findOptionalViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.docTypeTv = Utils.findOptionalViewAsType(source, R.id.doc_type_tv, "field 'docTypeTv'", TextView.class);
        target.desTv = Utils.findOptionalViewAsType(source, R.id.des_tv, "field 'desTv'", TextView.class);
        target.addImgsRv = Utils.findOptionalViewAsType(source, R.id.add_imgs_rv, "field 'addImgsRv'", RecyclerView.class);
        target.doneBtn = Utils.findOptionalViewAsType(source, R.id.done_btn, "field 'doneBtn'", LinearLayout.class);
        target.doneTv = Utils.findOptionalViewAsType(source, R.id.done_tv, "field 'doneTv'", TextView.class);
    }

    @Override
    public void unbind() {
        AddPhotosActivity target = this.target;
        // A second unbind throws, because the first one drops the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.goBackIv = null;
        target.titleTv = null;
        target.docTypeTv = null;
        target.desTv = null;
        target.addImgsRv = null;
        target.doneBtn = null;
        target.doneTv = null;
    }
}
