/*
 * Binder for PersonalDetailsNewActivity: it looks up name_tv, dob_tv and go_back by id, throws if
 * any is missing or of the wrong type, and nulls them again on unbind.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class PersonalDetailsNewActivity_ViewBinding implements Unbinder {
  private PersonalDetailsNewActivity target;

  public PersonalDetailsNewActivity_ViewBinding(PersonalDetailsNewActivity target, View source) {
    this.target = target;

    target.name_tv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name_tv'", TextView.class);
    target.dob_tv = Utils.findRequiredViewAsType(source, R.id.dob_tv, "field 'dob_tv'", TextView.class);
    target.go_back = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'go_back'", ImageView.class);
  }

  @Override
  public void unbind() {
    PersonalDetailsNewActivity target = this.target;
    // A second unbind is rejected because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name_tv = null;
    target.dob_tv = null;
    target.go_back = null;
  }
}
