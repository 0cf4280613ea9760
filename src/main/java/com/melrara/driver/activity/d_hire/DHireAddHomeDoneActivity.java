/*
 * Offers three ways on from the saved home place, and each one starts a new screen without
 * finishing this one. The two choices are logged through one shared AnalyticsTracker.
 */
package com.melrara.driver.activity.d_hire;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.R;
import com.melrara.driver.activity.BaseActivity;

import analytics.AnalyticsTracker;

/**
 * Shown after the home place is saved during set-up. The driver can go on adding more places
 * (mode 2, which counts towards the five-place cap) or finish the set-up.
 */
public class DHireAddHomeDoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_hire_add_home_done);
        AnalyticsTracker tracker = new AnalyticsTracker(this);

        ImageView goBackIv = findViewById(R.id.dh_home_done_back);
        MaterialButton addMoreBtn = findViewById(R.id.dh_home_done_add_more);
        TextView skipTv = findViewById(R.id.dh_home_done_skip);

        // Back opens DHireHomeActivity as a new screen rather than finishing, so it is not a plain
        // return.
        goBackIv.setOnClickListener(v -> startActivity(new Intent(this, DHireHomeActivity.class)));

        addMoreBtn.setOnClickListener(v -> {
            tracker.trackEvent("DH_ADD_MORE_LOC");
            Intent intent = new Intent(this, DHireAddMoreLocationsActivity.class);
            // PRE_ACTIVITY 2 tells the next screens that the place is added from set-up rather
            // than from the saved list.
            intent.putExtra("PRE_ACTIVITY", 2);
            startActivity(intent);
        });

        skipTv.setOnClickListener(v -> {
            // The skip event is logged before the closing set-up screen opens.
            tracker.trackEvent("DH_ADD_MORE_LOC_SKIP");
            startActivity(new Intent(this, DHireThatsAllAcivity.class));
        });
    }
}
