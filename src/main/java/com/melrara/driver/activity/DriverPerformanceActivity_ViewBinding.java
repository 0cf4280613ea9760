/*
 * Connects DriverPerformanceActivity's three @BindView fields to views found inside a given root
 * view, and later clears them. The constructor does the lookups, and unbind() sets the fields back
 * to null.
 */
package com.melrara.driver.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.melrara.driver.byod.R;

public class DriverPerformanceActivity_ViewBinding implements Unbinder {
  private DriverPerformanceActivity target;

  public DriverPerformanceActivity_ViewBinding(DriverPerformanceActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the field's type. If the view is missing,
    // ButterKnife throws with the quoted field name in its message.
    target.arcProgress = Utils.findRequiredViewAsType(source, R.id.arc_progress, "field 'arcProgress'", ArcProgress.class);
    target.totalJobCount = Utils.findRequiredViewAsType(source, R.id.completion_total_jobs_count, "field 'totalJobCount'", TextView.class);
    target.selectedDateTxt = Utils.findRequiredViewAsType(source, R.id.completion_date_txt, "field 'selectedDateTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    DriverPerformanceActivity target = this.target;
    // The stored target is nulled before the fields are cleared, so a second unbind() call throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.arcProgress = null;
    target.totalJobCount = null;
    target.selectedDateTxt = null;
  }
}
