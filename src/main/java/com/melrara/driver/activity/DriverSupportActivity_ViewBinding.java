/*
 * Connects DriverSupportActivity's four @BindView fields, two buttons and two dropdowns, to views
 * found inside a given root view, and later clears them. The constructor does the lookups, and
 * unbind() sets the fields back to null.
 */
package com.melrara.driver.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.byod.R;

public class DriverSupportActivity_ViewBinding implements Unbinder {
  private DriverSupportActivity target;

  public DriverSupportActivity_ViewBinding(DriverSupportActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the field's type. If the view is missing,
    // ButterKnife throws with the quoted field name in its message.
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSend'", MaterialButton.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", MaterialButton.class);
    target.reasonsDropdown = Utils.findRequiredViewAsType(source, R.id.cancel_support_filled_exposed_dropdown, "field 'reasonsDropdown'", AutoCompleteTextView.class);
    target.subReasonsDropdown = Utils.findRequiredViewAsType(source, R.id.cancel_reason_filled_exposed_dropdown, "field 'subReasonsDropdown'", AutoCompleteTextView.class);
  }

  @Override
  public void unbind() {
    DriverSupportActivity target = this.target;
    // The stored target is nulled before the fields are cleared, so a second unbind() call throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSend = null;
    target.btnCancel = null;
    target.reasonsDropdown = null;
    target.subReasonsDropdown = null;
  }
}
