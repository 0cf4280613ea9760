/*
 * Shows a driver's loyalty status: onCreate styles fonts, asks LoyaltyService for the driver's
 * profile and fills the screen from the reply in onSuccess. The tier rank picks the background,
 * and together with the stored new-user flag and the static welcomeShown it decides whether a
 * welcome dialog appears. An active driver sees a thank-you panel; others see the goal card with a
 * progress bar and up to four goal rows. The progressDialog field is shared by the load, its
 * callbacks and onDestroy, so it is first set by loadLoyaltyInfo in onCreate. Error and
 * expired-session replies move to other screens.
 */
package com.melrara.driver.activity.driver_loyalty;

import app.util.ToolbarStyler;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.model.driver.DriverProfile;

import butterknife.BindView;
import butterknife.ButterKnife;

import base.BaseActivity2;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import session.SessionManager;

import callback.ApiCallback;

import ob.LoyaltyAchievement;

import analytics.AnalyticsTracker;

import app.service.LoyaltyService;

import util.ImageLoader;

public class DriverLoyaltyMainActivity extends BaseActivity2 {

    /**
     * Static, so it lasts across instances for the life of the process. It is set only when the
     * welcome dialog's button is tapped, and after that the dialog is not offered again even while
     * the stored new-user flag stays "true".
     */
    public static boolean welcomeShown = false;

    /**
     * Filled by ButterKnife.bind from the ids listed in DriverLoyaltyMainActivity_ViewBinding; the
     * fields are package-private so that class can assign them.
     */
    TextView titleTv, tapTv, validityDatesTv, goalsMetTv, numOfGoalsMetTv, goalTitleTv, lastUpdatedDateTv,
            currentTierNameTv, momentumTv, nextEvalDateTv;
    ImageView goBackIv, infoIv, currentTierBadgeIv, goalIconIv, arrowIv, bgIv,bgFoodIv;
    LinearLayout goal1Lay, goal2Lay, goal3Lay, goal4Lay, transparentLay, tapLay;
    ConstraintLayout bottomLay,thankLay;
    MaterialButton howBtn;
    CardView cardCv;
    RoundCornerProgressBar bar;

    private Context context;
    /**
     * Static and replaced on every onCreate, so all instances share the tracker of the latest one.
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
        setContentView(R.layout.activity_driver_loyalty_main);
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ToolbarStyler.apply(this, toolbar, ToolbarStyler.TOOLBAR_STYLE);
        // Must follow setContentView, since the bindings look views up in the inflated layout, and
        // must come before any use of the view fields below.
        ButterKnife.bind(this);
        context = this;
        analytics = new AnalyticsTracker(this);

        // Headings and the how button get the medium font; the remaining labels get the regular
        // font just after.
        Typeface HeavyFont = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
        TextView headingTVList[] = {titleTv, tapTv, momentumTv};
        MaterialButton buttonList[] = {howBtn};
        setTextViewsAndButtonsTypeface(HeavyFont, headingTVList, buttonList);

        Typeface NormalFont = Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");
        TextView normalFontTVList[] = {currentTierNameTv, validityDatesTv, lastUpdatedDateTv,
                goalTitleTv, numOfGoalsMetTv, nextEvalDateTv,goalsMetTv};
        setTextViewsTypeface(NormalFont, normalFontTVList);

        loadLoyaltyInfo();

        // Toggles the expanded card. When bottomLay is GONE it is shown, the transparent overlay
        // is hidden and the label and arrow switch to "see less"; otherwise the reverse happens.
        // Only expanding is tracked in analytics.
        tapLay.setOnClickListener(v -> {
            if (bottomLay.getVisibility() == View.GONE) {
                analytics.trackEvent("DL_MAIN_TAP_TO_SEE_MORE");
                // The transition must start before the visibility changes, so it records the old
                // layout and animates cardCv to the new one.
                TransitionManager.beginDelayedTransition(cardCv, new AutoTransition());
                bottomLay.setVisibility(View.VISIBLE);
                transparentLay.setVisibility(View.GONE);
                tapTv.setText(getResources().getString(R.string.dl_see_less));
                arrowIv.setImageResource(R.drawable.ic_round_chevron_left_24_px);
            } else {
                TransitionManager.beginDelayedTransition(cardCv, new AutoTransition());
                bottomLay.setVisibility(View.GONE);
                transparentLay.setVisibility(View.VISIBLE);
                tapTv.setText(getResources().getString(R.string.dl_tap_to_see_more));
                arrowIv.setImageResource(R.drawable.ic_round_chevron_right_24_px);
            }
        });

        // With back disabled, this icon is the way out: it restarts from SplashActivity and
        // finishes this screen so it is not left in the stack.
        goBackIv.setOnClickListener(v -> {
            this.startActivity(SplashActivity.createIntent(context));
            finish();
        });

        infoIv.setOnClickListener(v -> {
            analytics.trackEvent("DL_MAIN_TERMS_CONDITIONS");
            startActivity(new Intent(context, DriverLoyaltyTermsActivity.class));
        });

        howBtn.setOnClickListener(v -> {
            analytics.trackEvent("DL_MAIN_HOW_IT_WORKS");
            startActivity(new Intent(context, DriverLoyaltyAboutActivity.class));
        });
    }

    /**
     * Shows a blocking dialog, requests the profile and routes each outcome. Success fills the
     * screen, error opens DriverLoyaltyErrorActivity on top, and an expired session logs the
     * driver out.
     */
    private void loadLoyaltyInfo() {

        // ProgressDialog.show already displays the dialog. Every outcome callback dismisses it (or
        // onDestroy, for a screen gone before the reply), so a double dismiss after success and
        // completion does no harm.
        progressDialog = ProgressDialog.show(context, "", "Loading...", true);
        LoyaltyService loyaltyService = new LoyaltyService(context);

        loyaltyService.getLoyaltyInfo(new ApiCallback<DriverProfile>() {

            @Override
            public void onStart() {
                // The dialog is already showing from ProgressDialog.show, so this call only keeps
                // it up when the service reports a start.
                progressDialog.show();
            }

            @Override
            public void onSuccess(DriverProfile response) {
                // A screen destroyed before the reply (the phone turned) has nothing to fill, and
                // Glide refuses a destroyed activity.
                if (isDestroyed()) return;
                progressDialog.dismiss();

                // Active drivers get the thank-you panel instead of the goal card further down.
                boolean isAchiever = response.isActive();

                // Stays "false" unless the rank's branch reads the stored flag, so rank 1, an
                // active rank 6 and any rank outside 1 to 6 never trigger the welcome dialog.
                String isNewUser = "false";
                // Rank 1 and an active rank 6 hide bgIv and show bgFoodIv; ranks 2 to 5 and an
                // inactive rank 6 set an image on bgIv; other ranks keep the layout's background.
                // Example: rank 3 shows dl_gold_main_bg on bgIv and reads loyalty_is_new_user.
                switch (response.getTierRank()) {
                    case 1:
                        bgIv.setVisibility(View.GONE);
                        bgFoodIv.setVisibility(View.VISIBLE);
                        bgFoodIv.setImageResource(R.drawable.dl_elite_main_bg);
                        break;
                    case 2:
                        isNewUser = SessionManager.getString("loyalty_is_new_user", context);
                        bgIv.setImageResource(R.drawable.dl_platinum_main_bg);
                        break;
                    case 3:
                        isNewUser = SessionManager.getString("loyalty_is_new_user", context);
                        bgIv.setImageResource(R.drawable.dl_gold_main_bg);
                        break;
                    case 4:
                        isNewUser = SessionManager.getString("loyalty_is_new_user", context);
                        bgIv.setImageResource(R.drawable.dl_cabbie_main_bg);
                        break;
                    case 5:
                        isNewUser = SessionManager.getString("loyalty_is_new_user", context);
                        bgIv.setImageResource(R.drawable.dl_sliver_main_bg);
                        break;
                    case 6:
                        if (isAchiever) {
                            bgIv.setVisibility(View.GONE);
                            bgFoodIv.setVisibility(View.VISIBLE);
                            bgFoodIv.setImageResource(R.drawable.dl_bronze_main_bg);
                        } else {
                            isNewUser = SessionManager.getString("loyalty_is_new_user", context);
                            bgIv.setImageResource(R.drawable.dl_bronze_main_bg);
                        }
                        break;
                }

                // The stored value must be exactly "true". Closing the dialog any way other than
                // its button leaves welcomeShown false, so the dialog can return on the next load.
                if (isNewUser.equals("true") && !welcomeShown) {
                    showWelcomeDialog(context);
                }

                // getTierBadgeUrl supplies the badge image URI, getTierName the tier name and getValidity the
                // validity text.
                Glide.with(context).load(Uri.parse(response.getTierBadgeUrl())).into(currentTierBadgeIv);
                currentTierNameTv.setText(response.getTierName());
                validityDatesTv.setText(response.getValidity());

                // An empty date hides the row; otherwise the label and date are joined with " : ",
                // so label L and date D show as "L : D".
                if (response.getLastUpdatedDate().isEmpty()) {
                    lastUpdatedDateTv.setVisibility(View.GONE);
                } else {
                    lastUpdatedDateTv.setText(getResources().getString(R.string.dl_last_updated) + " : " +
                            response.getLastUpdatedDate());
                }

                // Active drivers see only thankLay; the card, how button, goal rows and progress
                // bar are filled and made visible only in the else branch.
                if (isAchiever) {
                    thankLay.setVisibility(View.VISIBLE);
                } else {
                    cardCv.setVisibility(View.VISIBLE);
                    howBtn.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(DriverLoyaltyMainActivity.this, Uri.parse(response.getGoalIconUrl()), goalIconIv);
                    goalTitleTv.setText(response.getGoalTitle());
                    // Bolds only the first character: for a value like "2 of 4", the 2 is bold,
                    // and a count of ten or more would have only its first digit bold.
                    String numOfGoals = response.getGoalsMet();
                    SpannableString ss = new SpannableString(numOfGoals);
                    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                    ss.setSpan(boldSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    numOfGoalsMetTv.setText(ss);
                    nextEvalDateTv.setText(response.getGoalSubTitle());
                    bar.setProgress(response.getCompletionRatio());

                    int tier = response.getTierRank();
                    // Ranks 4 and 6 get the first grey pair, rank 5 the yellow pair, and every
                    // other rank, including 1 to 3, the second grey pair.
                    if (tier == 4 || tier == 6) {
                        bar.setProgressColors(new int[]{getResources().getColor(R.color.dl_bar_grey1),
                                getResources().getColor(R.color.dl_bar_grey2)});
                    } else if (tier == 5) {
                        bar.setProgressColors(new int[]{getResources().getColor(R.color.dl_bar_yellow1),
                                getResources().getColor(R.color.dl_bar_yellow2)});
                    } else {
                        bar.setProgressColors(new int[]{getResources().getColor(R.color.dl_bar_grey3),
                                getResources().getColor(R.color.dl_bar_grey4)});
                    }

                    // Empty momentum text hides the label; otherwise the label keeps its layout
                    // visibility.
                    if (response.getMomentumText().isEmpty()) {
                        momentumTv.setVisibility(View.GONE);
                    } else {
                        momentumTv.setText(response.getMomentumText());
                    }

                    // Rewards are laid out in order into these four rows, with reward i going to
                    // row i.
                    LinearLayout linearLayoutList[] = {goal1Lay, goal2Lay, goal3Lay, goal4Lay};

                    LoyaltyAchievement[] loyaltyRewardsList = response.getRewards();

                    // Three rewards hide the fourth row. Exactly two hide the tap toggle and its
                    // overlay, so the card cannot be expanded. Any other count hides nothing here.
                    if (loyaltyRewardsList.length == 3) {
                        goal4Lay.setVisibility(View.GONE);
                    } else if (loyaltyRewardsList.length == 2) {
                        tapLay.setVisibility(View.GONE);
                        transparentLay.setVisibility(View.GONE);
                    }

                    // Each row holds views with the same ids, so findViewById on the row reaches
                    // that row's own icon, name and values. The value pair reads as the actual
                    // value followed by " / expected unit", e.g. 7 with " / 10 trips".
                    for (int i = 0; i < loyaltyRewardsList.length; i++) {
                        LinearLayout linearLayout = linearLayoutList[i];
                        LoyaltyAchievement loyaltyRewards = loyaltyRewardsList[i];

                        ImageLoader.loadImage(DriverLoyaltyMainActivity.this,
                                Uri.parse(loyaltyRewards.getIconUrl()),
                                linearLayout.findViewById(R.id.goal_icon_iv));

                        ((TextView) linearLayout.findViewById(R.id.goal_name_tv)).setText(loyaltyRewards.getName());
                        ((TextView) linearLayout.findViewById(R.id.goal_name_tv)).setTypeface(Typeface.createFromAsset(context.getAssets(),
                                "fonts/NotoSansMedium.ttf"));
                        ((TextView) linearLayout.findViewById(R.id.actual_val_tv)).setText(loyaltyRewards.getActualValue());
                        ((TextView) linearLayout.findViewById(R.id.expected_val_tv)).setText(" / " + loyaltyRewards.getExpectedValue() + " " + loyaltyRewards.getUnit());

                        // Exact, case-sensitive match: any status other than "COMPLETED" hides the
                        // done tick. getColor must be text that Color.parseColor accepts, such as
                        // "#RRGGBB", or parseColor throws IllegalArgumentException; that one
                        // colour tints the name, actual and expected values.
                        if (!loyaltyRewards.getStatus().equals("COMPLETED")) {
                            ((ImageView) linearLayout.findViewById(R.id.done_iv)).setVisibility(View.GONE);
                        }

                        ((TextView) linearLayout.findViewById(R.id.goal_name_tv)).setTextColor(Color.parseColor(loyaltyRewards.getColor()));
                        ((TextView) linearLayout.findViewById(R.id.actual_val_tv)).setTextColor(Color.parseColor(loyaltyRewards.getColor()));
                        ((TextView) linearLayout.findViewById(R.id.expected_val_tv)).setTextColor(Color.parseColor(loyaltyRewards.getColor()));
                    }
                }
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                // This screen is not finished, so it remains beneath the error screen.
                startActivity(new Intent(context, DriverLoyaltyErrorActivity.class));
            }

            @Override
            public void onSessionExpired() {
                // An expired session ends the login: the MQTT link is dropped and the stored
                // session cleared before LaunchActivity opens, and finishing removes this screen
                // from the stack.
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

    /**
     * Applies one typeface to each view given. Both helpers run in onCreate after binding, when
     * every field has been looked up.
     */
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

    /**
     * Builds a plain Dialog from the welcome layout with a transparent window background, so the
     * layout's own shape shows. Its button opens DriverLoyaltyAboutActivity and sets welcomeShown
     * before dismissing; this is the only place the flag is set.
     */
    private void showWelcomeDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.driver_loyality_welcome_fragment);
        MaterialButton showBtn = dialog.findViewById(R.id.show_btn);

        showBtn.setOnClickListener(view -> {
            startActivity(new Intent(context, DriverLoyaltyAboutActivity.class));
            welcomeShown = true;
            dialog.dismiss();
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
}
