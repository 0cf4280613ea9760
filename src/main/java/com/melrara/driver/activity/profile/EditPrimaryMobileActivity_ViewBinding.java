/*
 * Looks up each view the edit-number screen needs by id in the given root view, assigns it to the
 * matching activity field, and clears those fields again in unbind. findRequiredViewAsType throws
 * if an id is missing or the view has another type, so layout changes must keep these ids and
 * classes.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.hbb20.CountryCodePicker;
import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class EditPrimaryMobileActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind call.
   */
  private EditPrimaryMobileActivity target;

  public EditPrimaryMobileActivity_ViewBinding(EditPrimaryMobileActivity target, View source) {
    this.target = target;

    target.ccp = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'ccp'", CountryCodePicker.class);
    target.update_cv = Utils.findRequiredViewAsType(source, R.id.update_cv, "field 'update_cv'", CardView.class);
    target.number_et = Utils.findRequiredViewAsType(source, R.id.number_et, "field 'number_et'", EditText.class);
    target.go_back_personal_details = Utils.findRequiredViewAsType(source, R.id.go_back_personal_details, "field 'go_back_personal_details'", ImageView.class);
    target.primary_mobile_tv = Utils.findRequiredViewAsType(source, R.id.primary_mobile_tv, "field 'primary_mobile_tv'", TextView.class);
    target.secondary_mobile_tv = Utils.findRequiredViewAsType(source, R.id.secondary_mobile_tv, "field 'secondary_mobile_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    EditPrimaryMobileActivity target = this.target;
    // A second unbind finds the target already cleared and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ccp = null;
    target.update_cv = null;
    target.number_et = null;
    target.go_back_personal_details = null;
    target.primary_mobile_tv = null;
    target.secondary_mobile_tv = null;
  }
}
