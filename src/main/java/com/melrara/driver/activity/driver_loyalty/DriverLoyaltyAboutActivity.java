package com.melrara.driver.activity.driver_loyalty;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity2;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.R;

import analytics.AnalyticsTracker;

/**
 * "How it works" page of the loyalty programme: three questions with their answers. The back
 * icon and the got-it button both return to the screen that opened it.
 */
public class DriverLoyaltyAboutActivity extends BaseActivity2 {

    private Context context;
    private AnalyticsTracker analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_loyalty_about);
        context = this;
        analytics = new AnalyticsTracker(this);

        ImageView goBackIv = findViewById(R.id.dl_about_back);
        TextView headingTv = findViewById(R.id.dl_about_heading);
        MaterialButton gotItBtn = findViewById(R.id.dl_about_got_it);
        int[] questionIds = {R.id.dl_about_q1, R.id.dl_about_q2, R.id.dl_about_q3};
        int[] answerIds = {R.id.dl_about_a1, R.id.dl_about_a2, R.id.dl_about_a3};

        Typeface mediumFont = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
        Typeface regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");
        headingTv.setTypeface(mediumFont);
        gotItBtn.setTypeface(mediumFont);
        for (int i = 0; i < questionIds.length; i++) {
            ((TextView) findViewById(questionIds[i])).setTypeface(mediumFont);
            ((TextView) findViewById(answerIds[i])).setTypeface(regularFont);
        }

        goBackIv.setOnClickListener(v -> finish());

        gotItBtn.setOnClickListener(v -> {
            analytics.trackEvent("DL_ABOUT_GOT_IT");
            finish();
        });
    }
}
