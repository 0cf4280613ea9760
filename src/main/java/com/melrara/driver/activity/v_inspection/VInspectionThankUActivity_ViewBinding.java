/*
 * Binds the three widget fields of VInspectionThankUActivity to views in its layout and clears
 * them in unbind(). Each lookup fails if its id is missing or holds a view of another type.
 * unbind() throws when called a second time because target is already null.
 */
package com.melrara.driver.activity.v_inspection;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class VInspectionThankUActivity_ViewBinding implements Unbinder {
  private VInspectionThankUActivity target;

  public VInspectionThankUActivity_ViewBinding(VInspectionThankUActivity target, View source) {
    this.target = target;

    target.goBackIv = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'goBackIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    // doneBtn is read from the go_back_btn id, so renaming either the field or the id requires
    // updating the other.
    target.doneBtn = Utils.findRequiredViewAsType(source, R.id.go_back_btn, "field 'doneBtn'", MaterialButton.class);
  }

  @Override
  public void unbind() {
    VInspectionThankUActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goBackIv = null;
    target.titleTv = null;
    target.doneBtn = null;
  }
}
