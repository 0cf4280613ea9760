/*
 * Connects the activity's view fields to the views inside a root view and clears them again when
 * unbound. The constructor looks up each field by id with an optional lookup and a label naming
 * the field for error messages. unbind may run only once, because it clears target first and a
 * second call finds it null and throws IllegalStateException.
 */
package com.melrara.driver.activity.v_inspection;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

import params.com.stepview.StatusViewScroller;

public class VInspectionInteriorActivity_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and cleared by unbind; when it is null, the bindings are already
     * cleared.
     */
    private VInspectionInteriorActivity target;

    public VInspectionInteriorActivity_ViewBinding(VInspectionInteriorActivity target, View view) {
        this.target = target;
        target.goBackIv = Utils.findOptionalViewAsType(view, R.id.go_back, "field 'goBackIv'", ImageView.class);
        target.titleTv = Utils.findOptionalViewAsType(view, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.interiorInspectionTv = Utils.findOptionalViewAsType(view, R.id.exterior_inspection_tv, "field 'interiorInspectionTv'", TextView.class);
        target.aboutIv = Utils.findOptionalViewAsType(view, R.id.question_mark_iv, "field 'aboutIv'", ImageView.class);
        target.bikeStepView = Utils.findOptionalViewAsType(view, R.id.statusViewScroller, "field 'bikeStepView'", StatusViewScroller.class);
        target.oneLay = Utils.findOptionalViewAsType(view, R.id.one, "field 'oneLay'", LinearLayout.class);
        target.twoLay = Utils.findOptionalViewAsType(view, R.id.two, "field 'twoLay'", LinearLayout.class);
        target.threeLay = Utils.findOptionalViewAsType(view, R.id.three, "field 'threeLay'", LinearLayout.class);
        target.fourLay = Utils.findOptionalViewAsType(view, R.id.four, "field 'fourLay'", LinearLayout.class);
        target.fiveLay = Utils.findOptionalViewAsType(view, R.id.five, "field 'fiveLay'", LinearLayout.class);
        // nextBtn is bound to the go_back_btn id, and the activity uses it as the button that
        // opens the submit screen.
        target.nextBtn = Utils.findOptionalViewAsType(view, R.id.go_back_btn, "field 'nextBtn'", MaterialButton.class);
    }

    @Override
    public void unbind() {
        VInspectionInteriorActivity target = this.target;
        // Guards against a second call, because target was already cleared on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field is set to null so the activity no longer keeps references to its views.
        target.goBackIv = null;
        target.titleTv = null;
        target.interiorInspectionTv = null;
        target.aboutIv = null;
        target.bikeStepView = null;
        target.oneLay = null;
        target.twoLay = null;
        target.threeLay = null;
        target.fourLay = null;
        target.fiveLay = null;
        target.nextBtn = null;
    }
}
