/*
 * Wires each widget field of VInspectionSubmitActivity to its view in the layout and clears those
 * fields again. The constructor looks up every id under the given source view and casts it to the
 * field's declared type, so it can only run once the activity's layout has been inflated. unbind()
 * nulls the same sixteen fields. It may be called once per binding; a second call throws because
 * target has already been cleared.
 */
package com.melrara.driver.activity.v_inspection;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

import params.com.stepview.StatusViewScroller;

public class VInspectionSubmitActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only between construction and unbind(); null afterwards marks the binding
   * as released.
   */
  private VInspectionSubmitActivity target;

  public VInspectionSubmitActivity_ViewBinding(VInspectionSubmitActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, if the id is absent under source or
    // its view is not of the given class. A layout edit that drops or retypes any of these ids
    // therefore fails as soon as the screen binds.
    target.goBackIv = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'goBackIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.submitForReviewTv = Utils.findRequiredViewAsType(source, R.id.submit_for_review_tv, "field 'submitForReviewTv'", TextView.class);
    target.recheckDesTv = Utils.findRequiredViewAsType(source, R.id.recheck_des_tv, "field 'recheckDesTv'", TextView.class);
    target.aboutIv = Utils.findRequiredViewAsType(source, R.id.question_mark_iv, "field 'aboutIv'", ImageView.class);
    // Both step-view scrollers are bound from separate ids, so both must exist in the layout even
    // if only one is visible at a time.
    target.bikeStepView = Utils.findRequiredViewAsType(source, R.id.statusViewScroller, "field 'bikeStepView'", StatusViewScroller.class);
    target.otherStepView = Utils.findRequiredViewAsType(source, R.id.statusViewScrollerOther, "field 'otherStepView'", StatusViewScroller.class);
    target.interiorLay = Utils.findRequiredViewAsType(source, R.id.interior_lay, "field 'interiorLay'", LinearLayout.class);
    target.accessoriesLay = Utils.findRequiredViewAsType(source, R.id.accessories_lay, "field 'accessoriesLay'", LinearLayout.class);
    target.submitBtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'submitBtn'", MaterialButton.class);
    target.exteriorRv = Utils.findRequiredViewAsType(source, R.id.exterior_rv, "field 'exteriorRv'", RecyclerView.class);
    target.interiorRv = Utils.findRequiredViewAsType(source, R.id.interior_rv, "field 'interiorRv'", RecyclerView.class);
    target.accessoriesRv = Utils.findRequiredViewAsType(source, R.id.accessories_rv, "field 'accessoriesRv'", RecyclerView.class);
    target.vehicleExteriorTv = Utils.findRequiredViewAsType(source, R.id.vehicle_exterior_tv, "field 'vehicleExteriorTv'", TextView.class);
    target.vehicleInteriorTv = Utils.findRequiredViewAsType(source, R.id.vehicle_interior_tv, "field 'vehicleInteriorTv'", TextView.class);
    target.vehicleAccessoriesTv = Utils.findRequiredViewAsType(source, R.id.vehicle_accessories_tv, "field 'vehicleAccessoriesTv'", TextView.class);
  }

  @Override
  public void unbind() {
    VInspectionSubmitActivity target = this.target;
    // Guards against a double unbind; the exception is the only signal that the binding was
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later call sees null and throws, even if this
    // one is interrupted.
    this.target = null;

    // Dropping the view references lets the activity's view tree be collected after the activity
    // is gone.
    target.goBackIv = null;
    target.titleTv = null;
    target.submitForReviewTv = null;
    target.recheckDesTv = null;
    target.aboutIv = null;
    target.bikeStepView = null;
    target.otherStepView = null;
    target.interiorLay = null;
    target.accessoriesLay = null;
    target.submitBtn = null;
    target.exteriorRv = null;
    target.interiorRv = null;
    target.accessoriesRv = null;
    target.vehicleExteriorTv = null;
    target.vehicleInteriorTv = null;
    target.vehicleAccessoriesTv = null;
  }
}
