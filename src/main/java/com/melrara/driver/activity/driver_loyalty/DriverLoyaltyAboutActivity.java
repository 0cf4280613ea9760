/*
 * Shows the loyalty programme's explanation page. It sets fonts on the fixed heading, questions
 * and answers, then asks LoyaltyService for the tier data and builds a block of text views for
 * each non-null tier inside the tiers layout. The loading dialog stays up until the request
 * answers. Success fills the next-tier line and the tier list, while an error opens
 * DriverLoyaltyErrorActivity on top, leaving this screen open underneath with no tiers.
 */
package com.melrara.driver.activity.driver_loyalty;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.driver.LoyaltyAboutInfo;
import app.service.LoyaltyService;

import base.BaseActivity2;

import callback.ApiCallback;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.R;

import analytics.AnalyticsTracker;

import loyalty.LoyaltyTier;

/**
 * "How it works" page of the loyalty programme: three questions with their answers, then the
 * tiers with their goals and the driver's next tier, loaded from LoyaltyService. A failed load
 * opens the error screen, as the other loyalty screens do. The back icon and the got-it button
 * both return to the screen that opened it.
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
        // The two arrays are parallel: index i pairs question i with answer i, so the loop below
        // needs them to be the same length.
        int[] questionIds = {R.id.dl_about_q1, R.id.dl_about_q2, R.id.dl_about_q3};
        int[] answerIds = {R.id.dl_about_a1, R.id.dl_about_a2, R.id.dl_about_a3};

        // Both fonts are read from the app's assets each time the screen is created;
        // createFromAsset throws if an asset file is missing.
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

        loadTiers();
    }

    private void loadTiers() {
        // Shown straight away rather than from an onStart callback, and dismissed in both callback
        // branches.
        ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...", true);
        new LoyaltyService(context).getLoyaltyAbout(new ApiCallback<LoyaltyAboutInfo>() {
            @Override
            public void onSuccess(LoyaltyAboutInfo response) {
                progressDialog.dismiss();
                ((TextView) findViewById(R.id.dl_about_next_tier)).setText(getString(R.string.dl_next_tier, response.getNextTier()));
                LinearLayout tiersLay = findViewById(R.id.dl_about_tiers_lay);
                // Cleared first so a repeated success does not stack a second copy of the tiers
                // under the first.
                tiersLay.removeAllViews();
                for (LoyaltyTier tier : response.getTiers()) {
                    // Null tiers and null goal texts are skipped. Each remaining tier adds a bold
                    // name with 16 px top padding, its description, then one bulleted line per
                    // goal, in the server's order.
                    if (tier == null) {
                        continue;
                    }
                    TextView name = new TextView(context);
                    name.setText(tier.getTierName());
                    name.setTypeface(Typeface.DEFAULT_BOLD);
                    name.setPadding(0, 16, 0, 0);
                    tiersLay.addView(name);
                    TextView description = new TextView(context);
                    description.setText(tier.getTierDescription());
                    tiersLay.addView(description);
                    for (String goal : tier.getGoalTexts()) {
                        if (goal != null) {
                            TextView goalTv = new TextView(context);
                            goalTv.setText("• " + goal);
                            tiersLay.addView(goalTv);
                        }
                    }
                }
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                // This screen is not finished, so closing the error screen returns here with only
                // the fixed texts and an empty tier area.
                startActivity(new Intent(context, DriverLoyaltyErrorActivity.class));
            }
        });
    }
}
