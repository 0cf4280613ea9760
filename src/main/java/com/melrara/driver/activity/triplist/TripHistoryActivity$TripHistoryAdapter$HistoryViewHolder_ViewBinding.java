package com.melrara.driver.activity.triplist;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import net.cachapa.expandablelayout.ExpandableLayout;

import p0.a_2;

/**
 * Fills each HistoryViewHolder field from the view with the matching id in a
 * new_trip_history_list_item row. The quoted string names the field it fills.
 */
public class TripHistoryActivity$TripHistoryAdapter$HistoryViewHolder_ViewBinding implements Unbinder {
  private TripHistoryActivity.TripHistoryAdapter.HistoryViewHolder target;

  public TripHistoryActivity$TripHistoryAdapter$HistoryViewHolder_ViewBinding(
      TripHistoryActivity.TripHistoryAdapter.HistoryViewHolder target, View source) {
    this.target = target;

    // Every field the HistoryViewHolder constructor touches must be assigned here. That
    // constructor calls setTypeface and setOnClickListener on them straight after binding.
    target.expandableLayout = a_2.c(source, R.id.expandable_layout, "field 'expandableLayout'", ExpandableLayout.class);
    target.tripIdTxt = a_2.c(source, R.id.trip_history_id_txt, "field 'tripIdTxt'", TextView.class);
    target.distanceTxt = a_2.c(source, R.id.tripDistanceTxt, "field 'distanceTxt'", TextView.class);
    target.vtypeTxt = a_2.c(source, R.id.trip_history_vtype, "field 'vtypeTxt'", TextView.class);
    target.dateTxt = a_2.c(source, R.id.trip_history_date, "field 'dateTxt'", TextView.class);
    target.pickUpTxt = a_2.c(source, R.id.trip_history_pickup, "field 'pickUpTxt'", TextView.class);
    target.pickUpTime = a_2.c(source, R.id.trip_history_pickup_time, "field 'pickUpTime'", TextView.class);
    target.dropTxt = a_2.c(source, R.id.trip_history_drop, "field 'dropTxt'", TextView.class);
    target.dropTime = a_2.c(source, R.id.trip_history_drop_time, "field 'dropTime'", TextView.class);
    target.discountTxt = a_2.c(source, R.id.trip_history_discount, "field 'discountTxt'", TextView.class);
    target.tripFareTxt = a_2.c(source, R.id.trip_history_trip_fare, "field 'tripFareTxt'", TextView.class);
    target.subTotalTxt = a_2.c(source, R.id.trip_history_sub_total, "field 'subTotalTxt'", TextView.class);
    target.historyLay = a_2.c(source, R.id.historyLay, "field 'historyLay'", LinearLayout.class);
    target.tripTypeIndicator = a_2.c(source, R.id.tripTypeIndicator, "field 'tripTypeIndicator'", CardView.class);
    target.dateRowLay = a_2.c(source, R.id.trip_history_date_lay, "field 'dateRowLay'", LinearLayout.class);
    target.trip_history_tip = a_2.c(source, R.id.trip_history_tip, "field 'trip_history_tip'", TextView.class);
    target.lay_tip = a_2.c(source, R.id.lay_tip, "field 'lay_tip'", LinearLayout.class);
  }
}
