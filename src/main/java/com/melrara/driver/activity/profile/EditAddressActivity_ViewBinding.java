/*
 * Binds the single back-icon field of EditAddressActivity, go_back_personal_details, from the view
 * with the same id, and nulls it on unbind. The lookup throws if the view is missing or is not an
 * ImageView, and a second unbind throws too.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class EditAddressActivity_ViewBinding implements Unbinder {
  private EditAddressActivity target;

  public EditAddressActivity_ViewBinding(EditAddressActivity target, View source) {
    this.target = target;

    target.go_back_personal_details = Utils.findRequiredViewAsType(source, R.id.go_back_personal_details, "field 'go_back_personal_details'", ImageView.class);
  }

  @Override
  public void unbind() {
    EditAddressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.go_back_personal_details = null;
  }
}
