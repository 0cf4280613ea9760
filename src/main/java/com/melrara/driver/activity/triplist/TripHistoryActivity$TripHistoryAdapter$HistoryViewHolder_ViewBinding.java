/*
 * Looks up each view of one trip history row by its id and stores it in the matching public field
 * of a HistoryViewHolder, so the adapter can fill those fields directly. unbind later sets every
 * one of those fields back to null and can run only once.
 */
package com.melrara.driver.activity.triplist;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import net.cachapa.expandablelayout.ExpandableLayout;

import butterknife.internal.Utils;

/**
 * Each view is found once, in the constructor. After that the holder reads its fields directly
 * instead of searching the row's view tree on every bind.
 */
public class TripHistoryActivity$TripHistoryAdapter$HistoryViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields this binding fills. It is null after unbind, and unbind uses that null
   * to detect a second call.
   */
  private TripHistoryActivity.TripHistoryAdapter.HistoryViewHolder target;

  /**
   * source must be the inflated row layout. Every id looked up below has to exist in it.
   */
  public TripHistoryActivity$TripHistoryAdapter$HistoryViewHolder_ViewBinding(
      TripHistoryActivity.TripHistoryAdapter.HistoryViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error message.
    target.expandableLayout = Utils.findRequiredViewAsType(source, R.id.expandable_layout, "field 'expandableLayout'", ExpandableLayout.class);
    target.tripIdTxt = Utils.findRequiredViewAsType(source, R.id.trip_history_id_txt, "field 'tripIdTxt'", TextView.class);
    target.distanceTxt = Utils.findRequiredViewAsType(source, R.id.tripDistanceTxt, "field 'distanceTxt'", TextView.class);
    target.vtypeTxt = Utils.findRequiredViewAsType(source, R.id.trip_history_vtype, "field 'vtypeTxt'", TextView.class);
    target.dateTxt = Utils.findRequiredViewAsType(source, R.id.trip_history_date, "field 'dateTxt'", TextView.class);
    target.pickUpTxt = Utils.findRequiredViewAsType(source, R.id.trip_history_pickup, "field 'pickUpTxt'", TextView.class);
    target.pickUpTime = Utils.findRequiredViewAsType(source, R.id.trip_history_pickup_time, "field 'pickUpTime'", TextView.class);
    target.dropTxt = Utils.findRequiredViewAsType(source, R.id.trip_history_drop, "field 'dropTxt'", TextView.class);
    target.dropTime = Utils.findRequiredViewAsType(source, R.id.trip_history_drop_time, "field 'dropTime'", TextView.class);
    target.discountTxt = Utils.findRequiredViewAsType(source, R.id.trip_history_discount, "field 'discountTxt'", TextView.class);
    target.tripFareTxt = Utils.findRequiredViewAsType(source, R.id.trip_history_trip_fare, "field 'tripFareTxt'", TextView.class);
    target.subTotalTxt = Utils.findRequiredViewAsType(source, R.id.trip_history_sub_total, "field 'subTotalTxt'", TextView.class);
    target.historyLay = Utils.findRequiredViewAsType(source, R.id.historyLay, "field 'historyLay'", LinearLayout.class);
    target.tripTypeIndicator = Utils.findRequiredViewAsType(source, R.id.tripTypeIndicator, "field 'tripTypeIndicator'", CardView.class);
    target.dateRowLay = Utils.findRequiredViewAsType(source, R.id.trip_history_date_lay, "field 'dateRowLay'", LinearLayout.class);
    target.trip_history_tip = Utils.findRequiredViewAsType(source, R.id.trip_history_tip, "field 'trip_history_tip'", TextView.class);
    target.lay_tip = Utils.findRequiredViewAsType(source, R.id.lay_tip, "field 'lay_tip'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the nulling below still
    // reaches the holder.
    TripHistoryActivity.TripHistoryAdapter.HistoryViewHolder target = this.target;
    // A second unbind finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding lets go of the holder before clearing the holder's fields.
    this.target = null;

    // Every bound field is nulled, including expandableLayout, historyLay and tripTypeIndicator,
    // so the holder no longer keeps the row's views reachable.
    target.expandableLayout = null;
    target.tripIdTxt = null;
    target.distanceTxt = null;
    target.vtypeTxt = null;
    target.dateTxt = null;
    target.pickUpTxt = null;
    target.pickUpTime = null;
    target.dropTxt = null;
    target.dropTime = null;
    target.discountTxt = null;
    target.tripFareTxt = null;
    target.subTotalTxt = null;
    target.historyLay = null;
    target.tripTypeIndicator = null;
    target.dateRowLay = null;
    target.trip_history_tip = null;
    target.lay_tip = null;
  }
}
