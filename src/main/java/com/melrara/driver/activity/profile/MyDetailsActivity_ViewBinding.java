/*
 * ButterKnife view binder for MyDetailsActivity: the constructor finds each of the nine annotated
 * views by id in the given root and stores it in the activity's field, and unbind clears them
 * again. findRequiredViewAsType throws if a view is missing or has the wrong type, so the layout
 * must contain every listed id with a matching view type.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class MyDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; null afterwards, which is how a second unbind is
   * detected.
   */
  private MyDetailsActivity target;

  public MyDetailsActivity_ViewBinding(MyDetailsActivity target, View source) {
    this.target = target;

    target.personal_details_lay = Utils.findRequiredViewAsType(source, R.id.personal_details_lay, "field 'personal_details_lay'", LinearLayout.class);
    target.contact_details_lay = Utils.findRequiredViewAsType(source, R.id.contact_details_lay, "field 'contact_details_lay'", LinearLayout.class);
    target.bank_info_lay = Utils.findRequiredViewAsType(source, R.id.bank_info_lay, "field 'bank_info_lay'", LinearLayout.class);
    target.driving_license_lay = Utils.findRequiredViewAsType(source, R.id.driving_license_lay, "field 'driving_license_lay'", LinearLayout.class);
    target.go_back_personal_details = Utils.findRequiredViewAsType(source, R.id.go_back_personal_details, "field 'go_back_personal_details'", ImageView.class);
    target.contact_details_warning_iv = Utils.findRequiredViewAsType(source, R.id.contact_details_warning_iv, "field 'contact_details_warning_iv'", ImageView.class);
    target.bank_info_warning_iv = Utils.findRequiredViewAsType(source, R.id.bank_info_warning_iv, "field 'bank_info_warning_iv'", ImageView.class);
    target.driving_lic_warning_iv = Utils.findRequiredViewAsType(source, R.id.driving_lic_warning_iv, "field 'driving_lic_warning_iv'", ImageView.class);
    target.driving_lic_expired_tv = Utils.findRequiredViewAsType(source, R.id.driving_lic_expired_tv, "field 'driving_lic_expired_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    MyDetailsActivity target = this.target;
    // A second unbind throws here instead of running the field-clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every bound view reference so the activity holds no views after unbinding.
    target.personal_details_lay = null;
    target.contact_details_lay = null;
    target.bank_info_lay = null;
    target.driving_license_lay = null;
    target.go_back_personal_details = null;
    target.contact_details_warning_iv = null;
    target.bank_info_warning_iv = null;
    target.driving_lic_warning_iv = null;
    target.driving_lic_expired_tv = null;
  }
}
