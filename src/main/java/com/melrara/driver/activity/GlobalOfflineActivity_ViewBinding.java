/*
 * Assigns the four bound fields of GlobalOfflineActivity, two Buttons and two TextViews, by
 * looking up their ids under the given root view, and sets them back to null on unbind.
 */
package com.melrara.driver.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class GlobalOfflineActivity_ViewBinding implements Unbinder {
  private GlobalOfflineActivity target;

  public GlobalOfflineActivity_ViewBinding(GlobalOfflineActivity target, View source) {
    this.target = target;

    // Optional lookups leave a field null when its id is absent from the layout, instead of
    // throwing.
    target.online_button_global_shift = Utils.findOptionalViewAsType(source, R.id.online_button_global_shift, "field 'online_button_global_shift'", Button.class);
    target.offline_button_global_shift = Utils.findOptionalViewAsType(source, R.id.offline_button_global_shift, "field 'offline_button_global_shift'", Button.class);
    target.txt_global_offline_pickup = Utils.findOptionalViewAsType(source, R.id.txt_global_offline_pickup, "field 'txt_global_offline_pickup'", TextView.class);
    target.txt_global_offline_drop = Utils.findOptionalViewAsType(source, R.id.txt_global_offline_drop, "field 'txt_global_offline_drop'", TextView.class);
  }

  @Override
  public void unbind() {
    GlobalOfflineActivity target = this.target;
    // Clearing target first makes a repeat unbind fail fast with IllegalStateException rather than
    // null the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.online_button_global_shift = null;
    target.offline_button_global_shift = null;
    target.txt_global_offline_pickup = null;
    target.txt_global_offline_drop = null;
  }
}
