/*
 * Fills the title, back icon, tab bar and pager fields of MyPerformanceEarningsActivity from its
 * inflated layout, and nulls them on unbind. Each lookup throws, naming the field, if the id is
 * missing or the view has another type.
 */
package com.melrara.driver.activity.performance;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.R;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;

public class MyPerformanceEarningsActivity_ViewBinding implements Unbinder {
  private MyPerformanceEarningsActivity target;

  public MyPerformanceEarningsActivity_ViewBinding(MyPerformanceEarningsActivity target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.goBackIv = Utils.findRequiredViewAsType(source, com.melrara.driver.byod.R.id.go_back, "field 'goBackIv'", ImageView.class);
    target.tabLay = Utils.findRequiredViewAsType(source, com.melrara.driver.byod.R.id.tab_bar, "field 'tabLay'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, com.melrara.driver.byod.R.id.viewpager, "field 'viewPager'", ViewPager2.class);
  }

  @Override
  public void unbind() {
    MyPerformanceEarningsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later unbind call fails the null check
    // above.
    this.target = null;

    target.title = null;
    target.goBackIv = null;
    target.tabLay = null;
    target.viewPager = null;
  }
}
