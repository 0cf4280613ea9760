/*
 * Binds the six view fields of FeatureIntroActivity from a root view, and clears them again, as
 * the activity's ButterKnife.bind call requires. The constructor fills each field by id and
 * expected type. unbind nulls those fields along with the stored target, and a second call throws.
 */
package com.melrara.driver.activity.walkthrough;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class FeatureIntroActivity_ViewBinding implements Unbinder {
    private FeatureIntroActivity target;

    public FeatureIntroActivity_ViewBinding(FeatureIntroActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class; the quoted field name appears in that error message.
        target.btnNext = Utils.findRequiredViewAsType(source, R.id.tuto_next_btn, "field 'btnNext'", RelativeLayout.class);
        target.btnPrev = Utils.findRequiredViewAsType(source, R.id.tuto_back_btn, "field 'btnPrev'", RelativeLayout.class);
        target.pgNoTxt = Utils.findRequiredViewAsType(source, R.id.tuto_page_no, "field 'pgNoTxt'", TextView.class);
        target.demoCloseImg = Utils.findRequiredViewAsType(source, R.id.demo_close_btn, "field 'demoCloseImg'", ImageView.class);
        target.comboBtn = Utils.findRequiredViewAsType(source, R.id.tuto_combo_ico, "field 'comboBtn'", ImageView.class);
        target.mPager = Utils.findRequiredViewAsType(source, R.id.tutorial_pager, "field 'mPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        FeatureIntroActivity target = this.target;
        // The stored target is cleared first, so calling unbind again fails with
        // IllegalStateException instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnNext = null;
        target.btnPrev = null;
        target.pgNoTxt = null;
        target.demoCloseImg = null;
        target.comboBtn = null;
        target.mPager = null;
    }
}
