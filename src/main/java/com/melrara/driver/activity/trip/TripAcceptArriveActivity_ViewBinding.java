/*
 * Connects each view field of TripAcceptArriveActivity to its view in the activity's layout and
 * clears those fields again. The constructor must run after the layout is set, because every
 * lookup searches the given source view by id. unbind releases the activity and may be called only
 * once.
 */
package com.melrara.driver.activity.trip;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.byod.R;

public class TripAcceptArriveActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity only from construction until unbind, and it doubles as the flag that says
     * whether the bindings are still live.
     */
    private TripAcceptArriveActivity target;

    /**
     * Each lookup finds the view by id under source and casts it to the field's type.
     * Utils.findRequiredViewAsType throws IllegalStateException, naming the field, when the id is
     * absent or the view has another type. The layout must therefore contain all 21 ids.
     */
    public TripAcceptArriveActivity_ViewBinding(TripAcceptArriveActivity target, View source) {
        this.target = target;

        target.customerInfoLayout = Utils.findRequiredViewAsType(source, R.id.customer_info_layout, "field 'customerInfoLayout'", RelativeLayout.class);
        target.navBtn = Utils.findRequiredViewAsType(source, R.id.accepted_navigation, "field 'navBtn'", LinearLayout.class);
        target.navRl = Utils.findRequiredViewAsType(source, R.id.nav_rl, "field 'navRl'", RelativeLayout.class);
        target.customerNameArrived = Utils.findRequiredViewAsType(source, R.id.customer_name_arrived, "field 'customerNameArrived'", TextView.class);
        target.acceptedTeleBtn = Utils.findRequiredViewAsType(source, R.id.accepted_tele_Btn, "field 'acceptedTeleBtn'", ImageButton.class);
        target.tripAcceptScreen = Utils.findRequiredViewAsType(source, R.id.trip_accept_screen, "field 'tripAcceptScreen'", LinearLayout.class);
        target.acceptedPickupTv = Utils.findRequiredViewAsType(source, R.id.accepted_pickup_tv, "field 'acceptedPickupTv'", TextView.class);
        target.acceptedCurrentlocTxt = Utils.findRequiredViewAsType(source, R.id.accepted_currentlocTxt, "field 'acceptedCurrentlocTxt'", TextView.class);
        target.acceptedPickupCity = Utils.findRequiredViewAsType(source, R.id.accepted_pickup_city, "field 'acceptedPickupCity'", TextView.class);
        target.btnDriverArrivedSlide = Utils.findRequiredViewAsType(source, R.id.btn_driver_arrived_slide, "field 'btnDriverArrivedSlide'", SlideToActView.class);
        target.tripArrivedScreen = Utils.findRequiredViewAsType(source, R.id.trip_arrived_screen, "field 'tripArrivedScreen'", LinearLayout.class);
        target.closeBtnll = Utils.findRequiredViewAsType(source, R.id.closebtnll, "field 'closeBtnll'", LinearLayout.class);
        target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closebtn, "field 'closeBtn'", ImageView.class);
        target.arrivedPickupll = Utils.findRequiredViewAsType(source, R.id.arrived_pickup_bs, "field 'arrivedPickupll'", LinearLayout.class);
        target.arrivedPickupTv = Utils.findRequiredViewAsType(source, R.id.arrived_pickup_tv, "field 'arrivedPickupTv'", TextView.class);
        target.arrivedPickupAddress = Utils.findRequiredViewAsType(source, R.id.arrived_pickup_address, "field 'arrivedPickupAddress'", TextView.class);
        target.arrivedPickupCity = Utils.findRequiredViewAsType(source, R.id.arrived_pickup_city, "field 'arrivedPickupCity'", TextView.class);
        target.dropll = Utils.findRequiredViewAsType(source, R.id.drop_bs, "field 'dropll'", LinearLayout.class);
        target.dropTv = Utils.findRequiredViewAsType(source, R.id.drop_tv, "field 'dropTv'", TextView.class);
        target.dropAddress = Utils.findRequiredViewAsType(source, R.id.drop_address, "field 'dropAddress'", TextView.class);
        target.btnStartTripSlide = Utils.findRequiredViewAsType(source, R.id.btn_start_trip_slide, "field 'btnStartTripSlide'", SlideToActView.class);
    }

    @Override
    public void unbind() {
        TripAcceptArriveActivity target = this.target;
        // A second call finds target already null and throws, because the line below clears it
        // before the fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling all 21 fields drops the activity's references to its views, so code must not use
        // these fields after unbind.
        target.customerInfoLayout = null;
        target.navBtn = null;
        target.navRl = null;
        target.customerNameArrived = null;
        target.acceptedTeleBtn = null;
        target.tripAcceptScreen = null;
        target.acceptedPickupTv = null;
        target.acceptedCurrentlocTxt = null;
        target.acceptedPickupCity = null;
        target.btnDriverArrivedSlide = null;
        target.tripArrivedScreen = null;
        target.closeBtnll = null;
        target.closeBtn = null;
        target.arrivedPickupll = null;
        target.arrivedPickupTv = null;
        target.arrivedPickupAddress = null;
        target.arrivedPickupCity = null;
        target.dropll = null;
        target.dropTv = null;
        target.dropAddress = null;
        target.btnStartTripSlide = null;
    }
}
