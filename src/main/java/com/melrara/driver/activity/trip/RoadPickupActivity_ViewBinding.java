/*
 * Binds RoadPickupActivity's three views by looking up each id in the source view and casting it
 * to the field's type; findRequiredViewAsType throws if a view is missing. unbind only drops the
 * target reference and leaves the activity's fields set.
 */
package com.melrara.driver.activity.trip;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.byod.R;

public class RoadPickupActivity_ViewBinding implements Unbinder {

  private RoadPickupActivity target;

  public RoadPickupActivity_ViewBinding(RoadPickupActivity target, View source) {
    this.target = target;

    target.btnStartRpSlide = Utils
        .findRequiredViewAsType(source, R.id.btn_start_rp_slide, "field 'btnStartRpSlide'", SlideToActView.class);
    target.cancelRpBtn = Utils
        .findRequiredViewAsType(source, R.id.cancel_rp_btn, "field 'cancelRpBtn'", Button.class);
    target.btnCustomer = Utils
        .findRequiredViewAsType(source, R.id.btn_customer, "field 'btnCustomer'", ImageButton.class);
  }

  @Override
  public void unbind() {
    target = null;

  }
}
