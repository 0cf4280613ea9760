/*
 * Connects DriverLoyaltyMainActivity's view fields to the inflated layout and releases them again.
 * The constructor runs when ButterKnife.bind(this) is called in onCreate: it looks up each of the
 * 28 view fields by id in source and writes it into the activity. unbind clears the same 28 fields
 * and the stored target, so the two run in order: bind once, then unbind at most once.
 */
package com.melrara.driver.activity.driver_loyalty;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.google.android.material.button.MaterialButton;
import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class DriverLoyaltyMainActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
     */
    private DriverLoyaltyMainActivity target;

    /**
     * findRequiredViewAsType throws if an id is missing from source or the view has another type,
     * and the quoted field name goes into that error text. A layout change therefore shows up at
     * bind time rather than as a later null.
     */
    public DriverLoyaltyMainActivity_ViewBinding(DriverLoyaltyMainActivity target, View source) {
        this.target = target;

        // Several ids differ from the field names: goBackIv comes from go_back, currentTierBadgeIv
        // from badge_iv, goalIconIv from next_tier_lock_badge, goalTitleTv from reach_tier_tv and
        // goalsMetTv from golas_met_tv. Renaming either side needs this mapping checked.
        target.goBackIv = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'goBackIv'", ImageView.class);
        target.infoIv = Utils.findRequiredViewAsType(source, R.id.info_iv, "field 'infoIv'", ImageView.class);
        target.howBtn = Utils.findRequiredViewAsType(source, R.id.how_btn, "field 'howBtn'", MaterialButton.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.cardCv = Utils.findRequiredViewAsType(source, R.id.card_cv, "field 'cardCv'", CardView.class);
        target.bottomLay = Utils.findRequiredViewAsType(source, R.id.bottom_lay, "field 'bottomLay'", ConstraintLayout.class);
        target.tapLay = Utils.findRequiredViewAsType(source, R.id.tap_lay, "field 'tapLay'", LinearLayout.class);
        target.transparentLay = Utils.findRequiredViewAsType(source, R.id.transparent_lay, "field 'transparentLay'", LinearLayout.class);
        target.tapTv = Utils.findRequiredViewAsType(source, R.id.tap_tv, "field 'tapTv'", TextView.class);
        target.arrowIv = Utils.findRequiredViewAsType(source, R.id.arrow_iv, "field 'arrowIv'", ImageView.class);
        target.currentTierBadgeIv = Utils.findRequiredViewAsType(source, R.id.badge_iv, "field 'currentTierBadgeIv'", ImageView.class);
        target.currentTierNameTv = Utils.findRequiredViewAsType(source, R.id.tier_tv, "field 'currentTierNameTv'", TextView.class);
        target.validityDatesTv = Utils.findRequiredViewAsType(source, R.id.validity_tv, "field 'validityDatesTv'", TextView.class);
        target.lastUpdatedDateTv = Utils.findRequiredViewAsType(source, R.id.last_update_date_tv, "field 'lastUpdatedDateTv'", TextView.class);
        target.goalIconIv = Utils.findRequiredViewAsType(source, R.id.next_tier_lock_badge, "field 'goalIconIv'", ImageView.class);
        target.goalTitleTv = Utils.findRequiredViewAsType(source, R.id.reach_tier_tv, "field 'goalTitleTv'", TextView.class);
        target.numOfGoalsMetTv = Utils.findRequiredViewAsType(source, R.id.num_of_goals_met_tv, "field 'numOfGoalsMetTv'", TextView.class);
        target.nextEvalDateTv = Utils.findRequiredViewAsType(source, R.id.next_eval_date_tv, "field 'nextEvalDateTv'", TextView.class);
        target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", RoundCornerProgressBar.class);
        target.momentumTv = Utils.findRequiredViewAsType(source, R.id.momentum_tv, "field 'momentumTv'", TextView.class);
        target.goalsMetTv = Utils.findRequiredViewAsType(source, R.id.golas_met_tv, "field 'goalsMetTv'", TextView.class);
        // Only the four goal rows are looked up here; their child views (icon, name, values, tick)
        // are found within each row later in onSuccess.
        target.goal1Lay = Utils.findRequiredViewAsType(source, R.id.goal_1, "field 'goal1Lay'", LinearLayout.class);
        target.goal2Lay = Utils.findRequiredViewAsType(source, R.id.goal_2, "field 'goal2Lay'", LinearLayout.class);
        target.goal3Lay = Utils.findRequiredViewAsType(source, R.id.goal_3, "field 'goal3Lay'", LinearLayout.class);
        target.goal4Lay = Utils.findRequiredViewAsType(source, R.id.goal_4, "field 'goal4Lay'", LinearLayout.class);
        target.bgIv = Utils.findRequiredViewAsType(source, R.id.bg_iv, "field 'bgIv'", ImageView.class);
        target.bgFoodIv = Utils.findRequiredViewAsType(source, R.id.bg_food_iv, "field 'bgFoodIv'", ImageView.class);
        target.thankLay = Utils.findRequiredViewAsType(source, R.id.thank_lay, "field 'thankLay'", ConstraintLayout.class);
    }

    /**
     * The local copy lets the null check and the clearing work on one reference; a second call
     * throws because target is already null.
     */
    @Override
    public void unbind() {
        DriverLoyaltyMainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls each view field so the activity no longer holds the views after unbinding; any
        // later use of these fields in the activity would hit null.
        target.goBackIv = null;
        target.infoIv = null;
        target.howBtn = null;
        target.titleTv = null;
        target.cardCv = null;
        target.bottomLay = null;
        target.tapLay = null;
        target.transparentLay = null;
        target.tapTv = null;
        target.arrowIv = null;
        target.currentTierBadgeIv = null;
        target.currentTierNameTv = null;
        target.validityDatesTv = null;
        target.lastUpdatedDateTv = null;
        target.goalIconIv = null;
        target.goalTitleTv = null;
        target.numOfGoalsMetTv = null;
        target.nextEvalDateTv = null;
        target.bar = null;
        target.momentumTv = null;
        target.goalsMetTv = null;
        target.goal1Lay = null;
        target.goal2Lay = null;
        target.goal3Lay = null;
        target.goal4Lay = null;
        target.bgIv = null;
        target.bgFoodIv = null;
        target.thankLay = null;
    }
}
