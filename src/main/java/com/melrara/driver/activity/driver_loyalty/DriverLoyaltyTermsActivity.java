/*
 * Shows the loyalty terms: onCreate binds views, sets fonts and calls loadTerms, which shows a
 * progress dialog and asks LoyaltyService for a LoyaltyTerms reply. Success fills the title,
 * subtitle and HTML body. An error opens DriverLoyaltyErrorActivity, and an expired session logs
 * the driver out to LaunchActivity. progressDialog is shared by the load, its callbacks and
 * onDestroy.
 */
package com.melrara.driver.activity.driver_loyalty;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.driver.LoyaltyTerms;

import butterknife.BindView;
import butterknife.ButterKnife;

import base.BaseActivity2;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import session.SessionManager;

import callback.ApiCallback;

import analytics.AnalyticsTracker;

import app.service.LoyaltyService;

public class DriverLoyaltyTermsActivity extends BaseActivity2 {

    /**
     * Filled by ButterKnife.bind in onCreate; the fields are package-private so the generated
     * binding can set them.
     */
    TextView titleTv, subTitleTv, textTv, topTitleTv;
    MaterialButton gotItBtn;
    ImageView goBackIv;

    private Context context;
    /**
     * Static and reassigned on each onCreate, so all instances share the most recent tracker.
     */
    private static AnalyticsTracker analytics;
    private ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        // Back is disabled on this screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_loyalty_terms);
        ButterKnife.bind(this);
        context = this;
        analytics = new AnalyticsTracker(this);

        Typeface HeavyFont = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
        TextView headingTVList[] = {titleTv, topTitleTv};
        MaterialButton buttonList[] = {gotItBtn};
        setTextViewsAndButtonsTypeface(HeavyFont, headingTVList, buttonList);

        Typeface NormalFont = Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");
        TextView normalFontTVList[] = {subTitleTv, textTv};
        setTextViewsTypeface(NormalFont, normalFontTVList);

        loadTerms();

        // Back press is ignored, so this icon is the way to leave; it only finishes, which returns
        // to whatever screen opened this one.
        goBackIv.setOnClickListener(v -> finish());

        // Opens a new DriverLoyaltyMainActivity without finishing this screen, so the terms stay
        // in the stack beneath it.
        gotItBtn.setOnClickListener(v -> {
            analytics.trackEvent("DL_TERMS_GOT_IT");
            startActivity(new Intent(this, DriverLoyaltyMainActivity.class));
        });

    }

    private void loadTerms() {

        progressDialog = ProgressDialog.show(context, "", "Loading...", true);
        LoyaltyService loyaltyService = new LoyaltyService(context);

        loyaltyService.getLoyaltyTerms(new ApiCallback<LoyaltyTerms>() {

            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(LoyaltyTerms response) {
                progressDialog.dismiss();
                titleTv.setText(response.getTitle());
                subTitleTv.setText(response.getSubTitle());
                // The body is parsed as HTML, so markup in the reply is rendered as styled text
                // rather than shown literally.
                textTv.setText(Html.fromHtml(response.getText()));
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                // This screen is not finished and stays under the error screen.
                startActivity(new Intent(context, DriverLoyaltyErrorActivity.class));
            }

            @Override
            public void onSessionExpired() {
                // Follows the same logout order as the main screen: drop the MQTT link, clear the
                // stored session, then open LaunchActivity and finish.
                progressDialog.dismiss();
                MqttManager.disconnect(context);
                SessionManager.clearSession(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }
        });

    }

    // A reply that comes after this screen is gone finds the dialog already dismissed.
    @Override
    protected void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }

    private void setTextViewsTypeface(Typeface typeface, TextView[] textViews) {
        for (TextView tv : textViews)
            tv.setTypeface(typeface);
    }

    private void setTextViewsAndButtonsTypeface(Typeface typeface, TextView[] textViews,
                                                MaterialButton[] materialButton) {
        for (TextView tv : textViews)
            tv.setTypeface(typeface);

        for (MaterialButton mb : materialButton)
            mb.setTypeface(typeface);
    }

}
