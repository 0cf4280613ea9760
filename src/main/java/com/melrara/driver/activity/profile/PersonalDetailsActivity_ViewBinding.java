/*
 * Binder for PersonalDetailsActivity: the constructor resolves thirteen views by id from the given
 * root (six EditTexts and seven ImageViews) and writes each into the activity's matching field,
 * and unbind reverses that. findRequiredViewAsType throws when an id is absent or its view has
 * another type, so the layout has to provide all thirteen with matching types.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class PersonalDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind sets it to null.
   */
  private PersonalDetailsActivity target;

  public PersonalDetailsActivity_ViewBinding(PersonalDetailsActivity target, View source) {
    // Saved before the lookups so that unbind can later reach the same activity.
    this.target = target;

    target.profile_name_edit = Utils.findRequiredViewAsType(source, R.id.profile_name_edit, "field 'profile_name_edit'", EditText.class);
    target.profile_contact_edit = Utils.findRequiredViewAsType(source, R.id.profile_contact_edit, "field 'profile_contact_edit'", EditText.class);
    target.profile_address_edit = Utils.findRequiredViewAsType(source, R.id.profile_address_edit, "field 'profile_address_edit'", EditText.class);
    target.profile_dob_edit = Utils.findRequiredViewAsType(source, R.id.profile_dob_edit, "field 'profile_dob_edit'", EditText.class);
    target.profile_secondary_mobile_edit = Utils.findRequiredViewAsType(source, R.id.profile_secondary_mobile_edit, "field 'profile_secondary_mobile_edit'", EditText.class);
    target.profile_email_edit = Utils.findRequiredViewAsType(source, R.id.profile_email_edit, "field 'profile_email_edit'", EditText.class);
    target.profile_edit_name_btn = Utils.findRequiredViewAsType(source, R.id.profile_edit_name_btn, "field 'profile_edit_name_btn'", ImageView.class);
    target.profile_edit_contact_btn = Utils.findRequiredViewAsType(source, R.id.profile_edit_contact_btn, "field 'profile_edit_contact_btn'", ImageView.class);
    target.profile_edit_address_btn = Utils.findRequiredViewAsType(source, R.id.profile_edit_address_btn, "field 'profile_edit_address_btn'", ImageView.class);
    target.profile_edit_dob_btn = Utils.findRequiredViewAsType(source, R.id.profile_edit_dob_btn, "field 'profile_edit_dob_btn'", ImageView.class);
    target.profile_secondary_mobile_btn = Utils.findRequiredViewAsType(source, R.id.profile_secondary_mobile_btn, "field 'profile_secondary_mobile_btn'", ImageView.class);
    target.profile_email_btn = Utils.findRequiredViewAsType(source, R.id.profile_email_btn, "field 'profile_email_btn'", ImageView.class);
    target.go_back_personal_details = Utils.findRequiredViewAsType(source, R.id.go_back_personal_details, "field 'go_back_personal_details'", ImageView.class);
  }

  @Override
  public void unbind() {
    PersonalDetailsActivity target = this.target;
    // A repeated unbind throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binder drops its own reference first.
    this.target = null;

    // All thirteen bound fields are set back to null so the activity keeps no view references
    // after unbinding.
    target.profile_name_edit = null;
    target.profile_contact_edit = null;
    target.profile_address_edit = null;
    target.profile_dob_edit = null;
    target.profile_secondary_mobile_edit = null;
    target.profile_email_edit = null;
    target.profile_edit_name_btn = null;
    target.profile_edit_contact_btn = null;
    target.profile_edit_address_btn = null;
    target.profile_edit_dob_btn = null;
    target.profile_secondary_mobile_btn = null;
    target.profile_email_btn = null;
    target.go_back_personal_details = null;
  }
}
