/*
 * Wires the two TextView fields of GeneralServiceErrorActivity to views looked up by id under the
 * given root, and clears them again on unbind.
 */
package com.melrara.driver.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class GeneralServiceErrorActivity_ViewBinding implements Unbinder {
  private GeneralServiceErrorActivity target;

  public GeneralServiceErrorActivity_ViewBinding(GeneralServiceErrorActivity target, View source) {
    this.target = target;

    // An optional lookup leaves the field null when the view is missing, instead of throwing.
    target.txtRetry = Utils.findOptionalViewAsType(source, R.id.txtRetry, "field 'txtRetry'", TextView.class);
    target.txtCountDown = Utils.findOptionalViewAsType(source, R.id.txtCountDown, "field 'txtCountDown'", TextView.class);
  }

  @Override
  public void unbind() {
    GeneralServiceErrorActivity target = this.target;
    // A second unbind call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtRetry = null;
    target.txtCountDown = null;
  }
}
