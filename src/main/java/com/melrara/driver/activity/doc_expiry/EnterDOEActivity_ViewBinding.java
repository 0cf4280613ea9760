/*
 * Connects EnterDOEActivity's seven view fields to the views under a given root, and nulls them on
 * unbind so the activity no longer holds them. Each lookup is optional, so a missing id leaves
 * that field null instead of throwing. The fields cleared in unbind match the ones set here.
 */
package com.melrara.driver.activity.doc_expiry;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class EnterDOEActivity_ViewBinding implements Unbinder {
  private EnterDOEActivity target;

  public EnterDOEActivity_ViewBinding(EnterDOEActivity target, View source) {
    this.target = target;

    target.goBackIv = Utils.findOptionalViewAsType(source, R.id.go_back, "field 'goBackIv'", ImageView.class);
    target.titleTv = Utils.findOptionalViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.desTv = Utils.findOptionalViewAsType(source, R.id.des_tv, "field 'desTv'", TextView.class);
    target.dateTv = Utils.findOptionalViewAsType(source, R.id.date_tv, "field 'dateTv'", TextView.class);
    target.checkBox = Utils.findOptionalViewAsType(source, R.id.check_box, "field 'checkBox'", CheckBox.class);
    target.nextBtn = Utils.findOptionalViewAsType(source, R.id.next_btn, "field 'nextBtn'", LinearLayout.class);
    target.nextTv = Utils.findOptionalViewAsType(source, R.id.next_tv, "field 'nextTv'", TextView.class);
  }

  @Override
  public void unbind() {
    EnterDOEActivity target = this.target;
    // target is cleared on the first call, before the fields are, so a second unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goBackIv = null;
    target.titleTv = null;
    target.desTv = null;
    target.dateTv = null;
    target.checkBox = null;
    target.nextBtn = null;
    target.nextTv = null;
  }
}
