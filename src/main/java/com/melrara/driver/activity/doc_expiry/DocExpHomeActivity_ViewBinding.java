/*
 * Connects DocExpHomeActivity's four view fields to the views under a given root, and nulls them
 * again on unbind so the activity stops holding them. Each lookup is optional, so a missing id
 * leaves its field null instead of failing.
 */
package com.melrara.driver.activity.doc_expiry;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class DocExpHomeActivity_ViewBinding implements Unbinder {
  private DocExpHomeActivity target;

  public DocExpHomeActivity_ViewBinding(DocExpHomeActivity target, View source) {
    this.target = target;

    target.goBackIv = Utils.findOptionalViewAsType(source, R.id.go_back, "field 'goBackIv'", ImageView.class);
    target.titleTv = Utils.findOptionalViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.personalRv = Utils.findOptionalViewAsType(source, R.id.personal_rv, "field 'personalRv'", RecyclerView.class);
    target.vehicleRv = Utils.findOptionalViewAsType(source, R.id.vehicle_rv, "field 'vehicleRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DocExpHomeActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goBackIv = null;
    target.titleTv = null;
    target.personalRv = null;
    target.vehicleRv = null;
  }
}
