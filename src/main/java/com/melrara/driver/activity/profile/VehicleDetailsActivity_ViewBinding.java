/*
 * Binds VehicleDetailsActivity's nine view fields, four text fields and five image views, to views
 * in its layout and clears them on unbind. Each lookup requires the id to exist in source with the
 * stated type. unbind releases the target and nulls each field, throwing if called again.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class VehicleDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and the first unbind.
   */
  private VehicleDetailsActivity target;

  public VehicleDetailsActivity_ViewBinding(VehicleDetailsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is of another type; the
    // quoted field name goes into the message.
    target.profile_license_edit = Utils.findRequiredViewAsType(source, R.id.profile_license_edit, "field 'profile_license_edit'", EditText.class);
    target.profile_vehicle_make_edit = Utils.findRequiredViewAsType(source, R.id.profile_vehicle_make_edit, "field 'profile_vehicle_make_edit'", EditText.class);
    target.profile_vehicle_model_edit = Utils.findRequiredViewAsType(source, R.id.profile_vehicle_model_edit, "field 'profile_vehicle_model_edit'", EditText.class);
    target.profile_vehicle_yom_edit = Utils.findRequiredViewAsType(source, R.id.profile_vehicle_yom_edit, "field 'profile_vehicle_yom_edit'", EditText.class);
    // The four edit buttons and the back icon are all bound as ImageView.
    target.profile_license_btn = Utils.findRequiredViewAsType(source, R.id.profile_license_btn, "field 'profile_license_btn'", ImageView.class);
    target.profile_edit_vehicle_make_btn = Utils.findRequiredViewAsType(source, R.id.profile_edit_vehicle_make_btn, "field 'profile_edit_vehicle_make_btn'", ImageView.class);
    target.profile_edit_vehicle_model_btn = Utils.findRequiredViewAsType(source, R.id.profile_edit_vehicle_model_btn, "field 'profile_edit_vehicle_model_btn'", ImageView.class);
    target.profile_edit_vehicle_yom_btn = Utils.findRequiredViewAsType(source, R.id.profile_edit_vehicle_yom_btn, "field 'profile_edit_vehicle_yom_btn'", ImageView.class);
    target.go_back_vehicle_details = Utils.findRequiredViewAsType(source, R.id.go_back_vehicle_details, "field 'go_back_vehicle_details'", ImageView.class);
  }

  @Override
  public void unbind() {
    VehicleDetailsActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profile_license_edit = null;
    target.profile_vehicle_make_edit = null;
    target.profile_vehicle_model_edit = null;
    target.profile_vehicle_yom_edit = null;
    target.profile_license_btn = null;
    target.profile_edit_vehicle_make_btn = null;
    target.profile_edit_vehicle_model_btn = null;
    target.profile_edit_vehicle_yom_btn = null;
    target.go_back_vehicle_details = null;
  }
}
