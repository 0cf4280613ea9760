/*
 * Binds the activity's three annotated view fields by id from a root view and clears them again on
 * unbind; unbind may run only once per binding.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class EmergencyContactsListActivity_ViewBinding implements Unbinder {
  private EmergencyContactsListActivity target;

  /**
   * Each lookup fails if the id is missing from source or the view has a different type; the
   * quoted field name labels that error.
   */
  public EmergencyContactsListActivity_ViewBinding(EmergencyContactsListActivity target,
      View source) {
    this.target = target;

    target.go_back_iv = Utils.findRequiredViewAsType(source, R.id.go_back_iv, "field 'go_back_iv'", ImageView.class);
    target.add_new_emergency_contact = Utils.findRequiredViewAsType(source, R.id.add_new_emergency_contact, "field 'add_new_emergency_contact'", LinearLayout.class);
    target.emergencyContactsRecycler = Utils.findRequiredViewAsType(source, R.id.emergency_contacts_recycler_view, "field 'emergencyContactsRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EmergencyContactsListActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.go_back_iv = null;
    target.add_new_emergency_contact = null;
    target.emergencyContactsRecycler = null;
  }
}
