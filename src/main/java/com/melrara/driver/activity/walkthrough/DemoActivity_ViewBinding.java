/*
 * ButterKnife binding for DemoActivity. The constructor finds the demo list by id in the given
 * root view and stores it in the activity, and unbind clears that field and the target, throwing
 * IllegalStateException on a second call.
 */
package com.melrara.driver.activity.walkthrough;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class DemoActivity_ViewBinding implements Unbinder {
  private DemoActivity target;

  public DemoActivity_ViewBinding(DemoActivity target, View source) {
    this.target = target;

    target.demoList = Utils.findOptionalViewAsType(source, R.id.demo_item_list, "field 'demoList'", ListView.class);
  }

  @Override
  public void unbind() {
    DemoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.demoList = null;
  }
}
