/*
 * Connects the submit slider field of TripPassengerRatingActivity to its view when
 * ButterKnife.bind runs, and clears that field again on unbind.
 */
package com.melrara.driver.activity.trip;

import android.view.View;

import butterknife.Unbinder;

import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class TripPassengerRatingActivity_ViewBinding implements Unbinder {
  private TripPassengerRatingActivity target;

  public TripPassengerRatingActivity_ViewBinding(TripPassengerRatingActivity target,
      View source) {
    this.target = target;

    // Optional lookup: if the layout has no view with this id, the field is left null instead of
    // the bind failing.
    target.send_passenger_rating_btn = Utils.findOptionalViewAsType(source, R.id.send_passenger_rating_btn, "field 'send_passenger_rating_btn'", SlideToActView.class);
  }

  @Override
  public void unbind() {
    TripPassengerRatingActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.send_passenger_rating_btn = null;
  }
}
