/*
 * Binds ContactDetailsActivity's eight views: four value texts, three tappable rows and the back
 * icon. Each view is looked up by an id that matches its field name and is cast to the field's
 * declared type. A missing or wrongly typed view throws at bind time, with the field name in the
 * message. unbind clears every field and the stored target.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class ContactDetailsActivity_ViewBinding implements Unbinder {
  private ContactDetailsActivity target;

  public ContactDetailsActivity_ViewBinding(ContactDetailsActivity target, View source) {
    this.target = target;

    target.go_back_iv = Utils.findRequiredViewAsType(source, R.id.go_back_iv, "field 'go_back_iv'", ImageView.class);
    target.address_val_tv = Utils.findRequiredViewAsType(source, R.id.address_val_tv, "field 'address_val_tv'", TextView.class);
    target.primary_mobile_no_val_tv = Utils.findRequiredViewAsType(source, R.id.primary_mobile_no_val_tv, "field 'primary_mobile_no_val_tv'", TextView.class);
    target.secondary_mobile_no_val_tv = Utils.findRequiredViewAsType(source, R.id.secondary_mobile_no_val_tv, "field 'secondary_mobile_no_val_tv'", TextView.class);
    target.email_val_tv = Utils.findRequiredViewAsType(source, R.id.email_val_tv, "field 'email_val_tv'", TextView.class);
    target.primary_mobile_no_lay = Utils.findRequiredViewAsType(source, R.id.primary_mobile_no_lay, "field 'primary_mobile_no_lay'", LinearLayout.class);
    target.secondary_mobile_no_lay = Utils.findRequiredViewAsType(source, R.id.secondary_mobile_no_lay, "field 'secondary_mobile_no_lay'", LinearLayout.class);
    target.email_lay = Utils.findRequiredViewAsType(source, R.id.email_lay, "field 'email_lay'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The local copy keeps the activity reachable so its fields can still be cleared after
    // this.target is set to null. Because of that, a second unbind call throws instead of doing
    // anything.
    ContactDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.go_back_iv = null;
    target.address_val_tv = null;
    target.primary_mobile_no_val_tv = null;
    target.secondary_mobile_no_val_tv = null;
    target.email_val_tv = null;
    target.primary_mobile_no_lay = null;
    target.secondary_mobile_no_lay = null;
    target.email_lay = null;
  }
}
