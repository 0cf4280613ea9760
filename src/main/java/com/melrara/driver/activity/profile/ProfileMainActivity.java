/*
 * Shows the signed-in driver's profile screen. It fetches the profile through ProfileDomain, fills
 * the header, stats, bio, languages, city, vehicle line and completion bar, and routes taps to the
 * detail, insurance, contacts, settings, vehicle and optional feature screens. The fetched
 * ProfileResponse is kept in profileData and handed to child screens as the "ProfileDataObj"
 * extra, so every handler depends on a successful load. The toolbar menu opens
 * EligibilityDialogFragment for eligible drivers. An image result carrying that fragment's request
 * code returns through onActivityResult, is encoded to Base64 and uploaded, and the profile is
 * then fetched again. One loadingDialog field is shared by the fetch, the encode step and the
 * upload, and logout or an expired session ends the MQTT link and clears the session before
 * LaunchActivity opens.
 */
package com.melrara.driver.activity.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import analytics.AnalyticsTracker;
import callback.ApiCallback;

import dialog.EligibilityDialogFragment;
import calls.DataCallLauncher;
import app.service.AuthRepository;
import app.service.ProfileDomain;
import session.SessionManager;

import app.util.AppDataCleaner;
import app.util.DialogUtil;
import app.util.ToolbarStyler;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.driver_loyalty.DriverLoyaltyMainActivity;
import com.melrara.driver.activity.e_learning.ELearningActivity;
import com.melrara.driver.activity.performance.MyPerformanceActivity;
import com.melrara.driver.activity.profile.driver_insurance.DriverInsuranceActivity;
import com.melrara.driver.activity.referrals.DriverReferralMainActivity;
import com.melrara.driver.activity.vehicle_change.VehicleChangeMainActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.request.UpdateDriverProfileImageReq;
import com.melrara.driver.repository.api.response.ProfileResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Extends BaseActivity, whose inherited showToast is used for the blocked-driver and logout-error
 * messages.
 */
public class ProfileMainActivity extends BaseActivity {

    /**
     * Second tracker, used only in the vehicle change branch through logEvent, alongside
     * activityTracker's trackEvent for the same event name.
     */
    private AnalyticsTracker vehicleChangeTracker;
    /**
     * Loaded once in onCreate from the bundled font asset and applied only to the custom snackbar
     * text.
     */
    private Typeface customTypeface;

    /**
     * Builds a plain launch intent with no extras, since the profile is fetched in onCreate.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, ProfileMainActivity.class);
    }

    /**
     * The views below are injected by ButterKnife.bind in onCreate, so they are null until
     * setContentView and bind have both run.
     */
    @BindView(R.id.go_back_profile_main)
    ImageView go_back_profile_main;
    @BindView(R.id.profile_driver_name_txt)
    TextView profile_driver_name_txt;
    @BindView(R.id.profile_vehicleDetailsBtn)
    LinearLayout profile_vehicleDetailsBtn;
    @BindView(R.id.profile_myDetailsBtn)
    LinearLayout profile_myDetailsBtn;
    @BindView(R.id.profile_insuranceBtn)
    LinearLayout profile_insuranceBtn;
    @BindView(R.id.profile_emergencyContactsBtn)
    LinearLayout profile_emergencyContactsBtn;
    @BindView(R.id.profile_settingsBtn)
    LinearLayout profile_settingsBtn;
    @BindView(R.id.profile_driver_id_txt)
    TextView profile_driver_id_txt;
    @BindView(R.id.profile_driver_img)
    ImageView profile_driver_img;
    @BindView(R.id.vehicle_details_tv)
    TextView vehicle_details_tv;
    @BindView(R.id.rating_tv)
    TextView rating_tv;
    @BindView(R.id.period_tv)
    TextView period_tv;
    @BindView(R.id.period_unit_tv)
    TextView period_unit_tv;
    @BindView(R.id.languages_tv)
    TextView languages_tv;
    @BindView(R.id.trips_tv)
    TextView trips_tv;
    @BindView(R.id.city_tv)
    TextView city_tv;
    @BindView(R.id.motivation_tv)
    TextView motivation_tv;
    @BindView(R.id.profile_logout_btn)
    CardView profile_logout_btn;
    @BindView(R.id.completion_progress_lay)
    LinearLayout completion_progress_lay;
    @BindView(R.id.in_progress_bar)
    RoundCornerProgressBar in_progress_bar;
    @BindView(R.id.completion_progress_tv)
    TextView completion_progress_tv;
    @BindView(R.id.loyalty_icon_iv)
    ImageView loyalty_icon_iv;
    @BindView(R.id.referral_cv)
    CardView referral_cv;
    @BindView(R.id.profilePicChangedLinearLayout)
    LinearLayout profilePicChangedLinearLayout;
    @BindView(R.id.profilePicChangePendingApprovalTextView)
    TextView profilePicChangePendingApprovalTextView;
    @BindView(R.id.app_bar_lay)
    AppBarLayout app_bar_lay;
    @BindView(R.id.elearning_cv)
    CardView elearning_cv;
    @BindView(R.id.edit_bio_tv)
    TextView edit_bio_tv;
    @BindView(R.id.expiry_indication_lay)
    LinearLayout expiry_indication_lay;
    @BindView(R.id.trip_count_lay)
    LinearLayout trip_count_lay;
    /**
     * Records the vehicle info and vehicle change menu taps; it is created in onCreate before
     * loadProfile can attach any listener that uses it.
     */
    private AnalyticsTracker activityTracker;

    /**
     * Custom toolbar set as the support action bar; its menu holds the items inflated in
     * onCreateOptionsMenu and is reconfigured by setupToolbarMenu.
     */
    private Toolbar toolbar;
    /**
     * Latest fetched profile; null until the first fetch succeeds, and replaced on every reload,
     * including the reload after a picture upload.
     */
    private ProfileResponse profileData;


    /**
     * Fetches the profile for the session's driver id and access token and, on success, rebuilds
     * the screen from it. Called from onCreate and again after a successful picture upload, so
     * views and listeners are set again each time.
     */
    private void loadProfile() {
        // The driver id stored in the session must parse as an int, otherwise Integer.parseInt
        // throws NumberFormatException before the request is made.
        new ProfileDomain(this).getProfile(new ApiCallback() {
            @Override
            public void onStart() {
                // showLoading stores the dialog in loadingDialog so each terminal callback below
                // can close it through hideLoading.
                ProfileMainActivity.this.showLoading();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String message) {
                hideLoading();
                // The returned message becomes the dialog body under a fixed title, and the screen
                // keeps whatever content it already had.
                DialogUtil.showMessage(
                        ProfileMainActivity.this,
                        "Unexpected Error Occured ",
                        message
                );
            }

            @Override
            public void onSuccess(Object data) {
                hideLoading();
                // The success path runs in this order: fill the views, set up the toolbar menu,
                // attach the listeners, then apply the picture status. Every handler below reads
                // profileData, which is assigned here first.
                profileData = (ProfileResponse) data;
                populateProfileViews();
                setupToolbarMenu();
                setupClickListeners();
                updateProfilePictureStatus();
            }

            @Override
            public void onSessionExpired() {
                hideLoading();
                // The MQTT link is dropped and stored credentials are cleared before
                // LaunchActivity opens, so the next screen starts signed out; finish removes this
                // screen from the back stack.
                MqttManager.disconnect(ProfileMainActivity.this);
                SessionManager.clearSession(ProfileMainActivity.this);
                startActivity(LaunchActivity.createIntent(ProfileMainActivity.this));
                finish();
            }
        }, Integer.parseInt(SessionManager.getDriverId(this)), SessionManager.getAccessToken(this));

    }

    /**
     * Also loads the driver's current photo; it runs after populateProfileViews, so every handler
     * here sees the fetched profileData.
     */
    private void setupClickListeners() {
        // Load Driver Image
        RequestOptions requestOptions = new RequestOptions();
        // The same options object is applied to the loyalty icon further down.
        requestOptions.circleCrop();
        // The URL is the stored base preference joined to the stored image path, and the noimage
        // drawable shows while the load is in progress.
        Glide.with(this)
                .load(SessionManager.getPreference("noimage_base", this) + SessionManager.getPreference("driver_profile_image", this))
                .apply(requestOptions)
                .placeholder(R.drawable.noimage)
                .into(profile_driver_img);

        // Returning false leaves the long press unconsumed, so it falls through to the view's
        // default handling.
        profile_driver_img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        go_back_profile_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens SplashActivity instead of popping the stack, and finish drops this
                // screen.
                startActivity(SplashActivity.createIntent(ProfileMainActivity.this));
                finish();
            }
        });

        profile_myDetailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing profileData through putExtra compiles only because ProfileResponse is
                // Parcelable or Serializable; the child screen gets the profile without fetching
                // it again.
                startActivity(
                        MyDetailsActivity.createIntent(ProfileMainActivity.this)
                                .putExtra("ProfileDataObj", profileData)
                );

            }
        });

        profile_vehicleDetailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact stored string "true" blocks the driver with the deactivated
                // toast; any other value goes on to the vehicle checks.
                if (SessionManager.getPreference("driver_block_bool", ProfileMainActivity.this).equals("true")) {
                    showToast(getResources().getString(com.melrara.driver.byod.R.string.temp_deactivated), Toast.LENGTH_LONG);
                } else {
                    // An empty preference opens vehicle details with the profile attached; any
                    // other value sends the driver to the vehicle change flow.
                    if (SessionManager.getPreference("permanent_vehicle_change_enabled", ProfileMainActivity.this).equals("")) {
                        activityTracker.trackEvent("PROFILE_VEHICLE_INFO");
                        startActivity(VehicleDetailsActivity.createIntent(ProfileMainActivity.this).putExtra("ProfileDataObj", profileData));
                    } else {
                        // The same event name goes to both trackers, trackEvent on one and
                        // logEvent on the other.
                        activityTracker.trackEvent("VEHICLE_CHANGE_MENU");
                        vehicleChangeTracker.logEvent("VEHICLE_CHANGE_MENU");
                        startActivity(new Intent(ProfileMainActivity.this, VehicleChangeMainActivity.class));
                    }
                }
            }
        });

        profile_insuranceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DriverInsuranceActivity.createIntent(ProfileMainActivity.this));
            }
        });

        profile_emergencyContactsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(EmergencyContactsActivity.createIntent(ProfileMainActivity.this));
            }
        });

        profile_settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(
                        SettingsActivity.createIntent(ProfileMainActivity.this).putExtra("ProfileDataObj", profileData)
                );
            }
        });

        // Each optional entry below gets a click listener only when ToolbarStyler reports its
        // feature enabled; otherwise no listener is set here and taps on it do nothing.
        if (ToolbarStyler.isEnabled(this, ToolbarStyler.LOYALTY_FEATURE)) {
            Glide.with(this)
                    .load(SessionManager.getPreference("loyalty_dashboard_icon_url", this))
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        // Visibility follows the load outcome: a failed icon load hides the view
                        // and a loaded one shows it. Returning false lets Glide still update the
                        // target in its usual way.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            loyalty_icon_iv.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            loyalty_icon_iv.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .into(loyalty_icon_iv);

            loyalty_icon_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ProfileMainActivity.this, DriverLoyaltyMainActivity.class));
                }
            });
        }

        if (ToolbarStyler.isEnabled(this, ToolbarStyler.REFERRAL_FEATURE)) {
            referral_cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(ProfileMainActivity.this, DriverReferralMainActivity.class));
                }
            });
        }

        if (ToolbarStyler.isEnabled(this, ToolbarStyler.ELEARNING_FEATURE)) {
            elearning_cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(ProfileMainActivity.this, ELearningActivity.class));
                }
            });
        }

        // Edit bio is always wired, with no feature check.
        edit_bio_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(
                        new Intent(ProfileMainActivity.this, EditBioActivity.class).putExtra("ProfileDataObj", profileData)
                );
            }
        });

        if (ToolbarStyler.isEnabled(this, ToolbarStyler.PERFORMANCE_FEATURE)) {
            trip_count_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(ProfileMainActivity.this, MyPerformanceActivity.class));
                }
            });
        }

    }

    /**
     * True only when motivation, languages and the city address are all non-empty; together they
     * earn one 33 percent share in updateCompletionProgress.
     */
    private boolean isProfileComplete(ProfileResponse profileData) {
        return !profileData.getMotivation().isEmpty() &&
                !profileData.getLanguages().isEmpty() &&
                !profileData.getCity().getAddress().isEmpty();
    }

    /**
     * Signs the driver out through AuthRepository with the current access token. The button is
     * disabled first so repeated taps cannot start a second request, and every non-success
     * callback closes the dialog and re-enables it.
     */
    private void logout() {
        profile_logout_btn.setEnabled(false);
        // ProgressDialog.show puts the indeterminate dialog on screen at once, before the request
        // starts, with an empty title.
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        AuthRepository authRepository = new AuthRepository(this);
        authRepository.logout(new ApiCallback() {
                                  @Override
                                  public void onStart() {
                                      // The dialog is already visible from the show call above,
                                      // and calling show again keeps it up.
                                      progressDialog.show();
                                  }

                                  @Override
                                  public void onFailure(String message) {
                                      progressDialog.dismiss();
                                      profile_logout_btn.setEnabled(true);
                                  }

                                  @Override
                                  public void onComplete() {
                                      progressDialog.dismiss();
                                      profile_logout_btn.setEnabled(true);
                                  }

                                  @Override
                                  public void onCancelled() {
                                      progressDialog.dismiss();
                                      profile_logout_btn.setEnabled(true);
                                  }

                                  @Override
                                  public void onWarning(String message) {
                                      progressDialog.dismiss();
                                      profile_logout_btn.setEnabled(true);
                                  }

                                  @Override
                                  public void onError(String error) {
                                      progressDialog.dismiss();
                                      profile_logout_btn.setEnabled(true);
                                      // Only the error callback tells the driver why sign-out
                                      // stopped; the other non-success callbacks restore the
                                      // button without a message.
                                      showToast(error, Toast.LENGTH_LONG);
                                  }

                                  @Override
                                  public void onSuccess(Object data) {
                                      progressDialog.dismiss();
                                      // Any exception from DataCallLauncher is swallowed so the
                                      // sign-out steps below still run.
                                      try {
                                          DataCallLauncher.launch(ProfileMainActivity.this);
                                      }catch (Exception ignored) {}
                                      // The order is: drop MQTT, clear the session, open
                                      // LaunchActivity, wipe remaining app data, then
                                      // finishAffinity. That last call closes this activity and
                                      // those below it in the task with the same affinity, so back
                                      // cannot return to signed-in screens.
                                      MqttManager.disconnect(ProfileMainActivity.this);
                                      SessionManager.clearSession(ProfileMainActivity.this);
                                      startActivity(LaunchActivity.createIntent(ProfileMainActivity.this));
                                      AppDataCleaner.clearAll(ProfileMainActivity.this);
                                      finishAffinity();
                                  }

                                  @Override
                                  public void onMessage(String message) {
                                      progressDialog.dismiss();
                                      profile_logout_btn.setEnabled(true);
                                  }

                                  @Override
                                  public void onSessionExpired() {
                                      progressDialog.dismiss();
                                      profile_logout_btn.setEnabled(true);
                                      MqttManager.disconnect(ProfileMainActivity.this);
                                      SessionManager.clearSession(ProfileMainActivity.this);
                                      startActivity(LaunchActivity.createIntent(ProfileMainActivity.this));
                                      finish();
                                  }
                              },

                SessionManager.getAccessToken(this)
        );
    }

    /**
     * Fills the text views from profileData and may reveal the resubmission banner; it does
     * nothing while profileData is null.
     */
    private void populateProfileViews() {
        if (profileData != null) {
            profile_driver_name_txt.setText(profileData.getName());
            // The shown id comes from the session, not from the response.
            profile_driver_id_txt.setText(("Driver ID : " + SessionManager.getDriverId(this)));
            rating_tv.setText((profileData.getRating() + " "));
            try {
                // Under a year the count stays in months; from 12 on it becomes whole years by
                // integer division. For example, 11 shows 11 months and 30 shows 2 years. Any
                // exception leaves the period text empty.
                if (profileData.getMonths() < 12) {
                    period_tv.setText(Integer.toString(profileData.getMonths()));
                    period_unit_tv.setText(getResources().getString(R.string.months));
                } else {
                    period_tv.setText(Integer.toString(profileData.getMonths() / 12));
                    period_unit_tv.setText(getResources().getString(R.string.years));
                }
            } catch (Exception e) {
                period_tv.setText("");
            }
            trips_tv.setText(profileData.getTrips());
            try {
                // Round-trips the motivation through UTF-8 bytes; if the encoding call throws, the
                // raw string is used instead.
                motivation_tv.setText((new String(profileData.getMotivation().getBytes("UTF-8"), "UTF-8")));
            } catch (Exception e) {
                motivation_tv.setText(profileData.getMotivation());
            }

            // Joins display names with a comma and a space, so A, B and C give "A, B, C"; an empty
            // list leaves the view blank.
            StringBuilder languages = new StringBuilder();
            for (int l = 0; l < profileData.getLanguages().size(); l++) {
                if (l == 0)
                    languages.append(profileData.getLanguages().get(l).getDisplayName());
                else
                    languages.append(", " + profileData.getLanguages().get(l).getDisplayName());
            }
            languages_tv.setText(languages.toString());
            city_tv.setText(profileData.getCity().getCityName(this));
            updateCompletionProgress(profileData);

            // The banner is only ever made visible here, so a profile without resubmittable
            // documents leaves it as the layout defines it.
            if (profileData.hasResubmittableDocuments()) {
                expiry_indication_lay.setVisibility(View.VISIBLE);
                expiry_indication_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(ProfileMainActivity.this, ResubmittableDocumentsActivity.class));
                    }
                });
            }

            // Reads as the localized prefix, a colon, then the make and the plate in parentheses.
            vehicle_details_tv.setText(
                    (getResources().getString(R.string.currently_driving) + " : " + profileData.getMake() + " (" + profileData.getPlateNumber() + ")")
            );
        }
    }

    /**
     * The weights are 33 for the bio fields, 34 for bank details and 33 for emergency contacts,
     * which sum to exactly 100. For example, a complete bio with bank details but no contacts
     * gives 33 + 34 = 67, so the bar and the label show 67%.
     */
    private void updateCompletionProgress(ProfileResponse profileData) {
        int percentage = 0;
        if (isProfileComplete(profileData)) {
            percentage += 33;
        }
        if (!profileData.getBank().isEmpty()) {
            percentage += 34;
        }
        if (profileData.hasSosContacts()) {
            percentage += 33;
        }
        // Only an incomplete profile shows the block and its link to CompleteProfileActivity; at
        // 100 this method leaves the block untouched.
        if (percentage != 100) {
            completion_progress_lay.setVisibility(View.VISIBLE);
            completion_progress_tv.setText((percentage + "%"));
            in_progress_bar.setProgress(percentage);
            completion_progress_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(ProfileMainActivity.this, CompleteProfileActivity.class).putExtra("ProfileDataObj", profileData));
                }
            });
        }
    }


    /**
     * Shows a top-anchored custom snackbar with the message and a background color resource. The
     * icon set is chosen by indication: null means info, true means success and false means
     * failure.
     */
    private void showSnackbar (String message, int color, Boolean indication) {
        // Starts indefinite with empty text because the real content is the inflated custom view;
        // setDuration below then limits how long it stays.
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "", Snackbar.LENGTH_INDEFINITE);

        View snackView = getLayoutInflater().inflate(R.layout.layout_custom_snackbar_driver_profile, null);

        RelativeLayout parentLayout = (RelativeLayout) snackView.findViewById(R.id.parentLayout);
        TextView tvSnackbarInfo = (TextView) snackView.findViewById(R.id.tvSnackbarInfo);
        ImageView imageView = (ImageView) snackView.findViewById(R.id.imageViewSnackBar);
        ImageView imgClose = snackView.findViewById(R.id.imgClose);

        // Null gives the white-tinted info icon with the plain close icon, true gives the check
        // icon with the green close, and false gives the cancel icon with the red close.
        if (indication == null) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_info_24_px));
            imageView.setColorFilter(getResources().getColor(R.color.white));
            imgClose.setImageDrawable(getResources().getDrawable(R.drawable.ic_driver_profile_close));
        } else if (indication) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_circle));
            imgClose.setImageDrawable(getResources().getDrawable(R.drawable.ic_driver_profile_close_green));
        } else {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_cancel));
            imgClose.setImageDrawable(getResources().getDrawable(R.drawable.ic_driver_profile_close_red));
        }

        tvSnackbarInfo.setTypeface(customTypeface);
        // Color 0 is fully transparent, so only parentLayout's color from the color argument
        // shows, and the zero padding removes the default inset around the custom view.
        snackbar.getView().setBackgroundColor(0);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();

        snackbarLayout.setPadding(0, 0, 0, 0);
        // Replaces the indefinite length with 5000 ms; the close icon can dismiss the snackbar
        // sooner.
        snackbar.setDuration(5000);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });

        tvSnackbarInfo.setText(message);
        parentLayout.setBackgroundColor(getResources().getColor(color));
        // Index 0 places the custom view before the snackbar's own children.
        snackbarLayout.addView(snackView, 0);

        View snackbarView = snackbar.getView();
        // The cast relies on the snackbar view having FrameLayout parameters. Gravity TOP moves it
        // from the bottom edge to the top, and 30 pixels are added to the existing top margin.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
        params.gravity = Gravity.TOP;
        params.setMargins(
                params.leftMargin,
                params.topMargin + 30,
                params.rightMargin,
                params.bottomMargin
        );

        snackbarView.setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Works on the menu items inflated by onCreateOptionsMenu and then installs the menu click
     * handler, which reads profileData.
     */
    private void setupToolbarMenu() {
        if (profileData.getStatus() != null) {
            // While a picture change is pending, the disabled entry replaces the active one, and
            // the handler below ignores the disabled entry.
            if (profileData.getStatus().equalsIgnoreCase(ProfileResponse.ProfileStatus.PENDING.name())) {
                toolbar.getMenu().findItem(R.id.change_main_profile_disabled).setVisible(true);
                toolbar.getMenu().findItem(R.id.change_main_profile_disabled);
                toolbar.getMenu().findItem(R.id.change_main_profile).setVisible(false);
            }
        }

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int id = menuItem.getItemId();
                // Only the active change item is handled and consumed; every other item returns
                // false and falls through.
                if(id == R.id.change_main_profile){
                    // Eligible drivers get the dialog with the alert text as its argument;
                    // otherwise the same alert appears as an info snackbar in the pending color.
                    if (profileData.getEligibility()) {
                        Bundle bundle = new Bundle();
                        bundle.putString(EligibilityDialogFragment.ARG_ALERT, profileData.getEligibiltyAlert());
                        EligibilityDialogFragment eligibilityDialogFragment = new EligibilityDialogFragment();
                        eligibilityDialogFragment.setArguments(bundle);
                        eligibilityDialogFragment.show(getSupportFragmentManager(), eligibilityDialogFragment.getTag());
                    } else
                        showSnackbar(profileData.getEligibiltyAlert(), R.color.profile_pending_snackBar, null);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Sends the Base64 image for the session's driver id, using the application context for the
     * domain object. Success shows the success snackbar and fetches the profile again, and failure
     * shows the failure snackbar.
     */
    private void uploadProfileImage(String stringBase64Image) {
        ProfileDomain profileDomain = new ProfileDomain(getApplicationContext());
        profileDomain.updateProfileImage(new ApiCallback() {
                                             @Override
                                             public void onStart() {
                                                 ProfileMainActivity.this.showLoading();
                                             }

                                             @Override
                                             public void onComplete() {
                                                 hideLoading();
                                             }

                                             @Override
                                             public void onError(String message) {
                                                 hideLoading();
                                                 showProfilePictureResult(true, false);
                                             }

                                             @Override
                                             public void onSuccess(Object data) {
                                                 hideLoading();
                                                 showProfilePictureResult(true, true);
                                                 loadProfile();
                                             }

                                             @Override
                                             public void onSessionExpired() {
                                                 hideLoading();
                                                 MqttManager.disconnect(ProfileMainActivity.this);
                                                 SessionManager.clearSession(ProfileMainActivity.this);
                                                 startActivity(LaunchActivity.createIntent(ProfileMainActivity.this));
                                                 finish();
                                             }
                                         },
                Integer.parseInt(SessionManager.getDriverId(this)),
                new UpdateDriverProfileImageReq(stringBase64Image),
                SessionManager.getAccessToken(this));
    }

    /**
     * Reflects the picture review state. Pending shows the banner, the submitted picture at 40%
     * opacity and a different app bar background. Approved or rejected show a snackbar only when a
     * status alert is present. Status is compared with the enum constant names ignoring case, and
     * any other value changes nothing.
     */
    private void updateProfilePictureStatus() {
        if (profileData.getStatus() != null) {
            if (profileData.getStatus().equalsIgnoreCase(ProfileResponse.ProfileStatus.PENDING.name())) {
                profilePicChangedLinearLayout.setVisibility(View.VISIBLE);

                profilePicChangePendingApprovalTextView.setText(profileData.getStatusAlert());

                // Load the pending profile picture
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.circleCrop();
                // This load replaces the current photo set in setupClickListeners, which runs just
                // before this method.
                Glide.with(this)
                        .load(SessionManager.getPreference("noimage_base", this) + profileData.getProfilePictureUpdateImage())
                        .apply(requestOptions)
                        .placeholder(R.drawable.noimage)
                        .into(profile_driver_img);

                profile_driver_img.setAlpha(0.4f);
                app_bar_lay.setBackgroundResource(R.drawable.profile_new_bg_long);
            } else if (profileData.getStatus().equalsIgnoreCase(ProfileResponse.ProfileStatus.APPROVED.name()) &&
                    !profileData.getStatusAlert().isEmpty()
            ) {
                showSnackbar(profileData.getStatusAlert(), R.color.profile_approved_snackBar, true);
            } else if (profileData.getStatus().equalsIgnoreCase(ProfileResponse.ProfileStatus.REJECTED.name()) &&
                    !profileData.getStatusAlert().isEmpty()) {
                showSnackbar(profileData.getStatusAlert(), R.color.profile_rejected_snackBar, false);
            }
        }
    }

    /**
     * Shows nothing unless requestAttempted is true; both callers here pass true, so success alone
     * picks the success or the failure snackbar.
     */
    private void showProfilePictureResult(boolean requestAttempted, boolean success) {
        if (success && requestAttempted) {
            showSnackbar(
                    getString(R.string.profile_update_profile_picture_success),
                    R.color.profile_pending_snackBar,
                    true
            );
        } else if (!success && requestAttempted) {
            showSnackbar(
                    getString(R.string.profile_update_profile_picture_failed),
                    R.color.profile_rejected_snackBar,
                    false
            );
        }
    }

    /**
     * Shared handle for the current loading dialog. hideLoading nulls it so a repeated hide does
     * nothing, and showLoading overwrites it with a new dialog.
     */
    ProgressDialog loadingDialog = null;

    void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Makes the dialog non-cancelable and its window transparent, with trip_history_loading as its
     * content, so only the custom layout shows.
     */
    void showLoading() {
        loadingDialog = ProgressDialog.show(this, null, null, false, true);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.trip_history_loading);
    }

    /**
     * Acts only on results tagged with EligibilityDialogFragment's pick request code; all others
     * go only to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EligibilityDialogFragment.REQUEST_PICK_IMAGE) {
            if (resultCode == RESULT_OK) {
                // The picked URI is encoded and uploaded; an IOException while reading it closes
                // the loader and shows a toast.
                Uri imageUri = data.getData();
                try {
                    // The loader appears before encoding, encodeImageToBase64 hides it again, and
                    // the upload's onStart shows a new one.
                    showLoading();
                    String stringBase64Image = encodeImageToBase64(imageUri);
                    uploadProfileImage(stringBase64Image);
                } catch (IOException e) {
                    hideLoading();
                    Toast.makeText(getApplicationContext(), "File not found", Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == 64) {
                // image picker reported an error
                Toast.makeText(this, com.github.dhaval2404.imagepicker.ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
            } else {
                // Any other result code ends with the cancelled toast.
                Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The layout must be set before ButterKnife.bind and findViewById. The toolbar becomes the
     * support action bar so onCreateOptionsMenu inflates into it. Both trackers exist before
     * loadProfile, whose success path attaches the listeners that use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_main_new);
        ButterKnife.bind(this);
        customTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/notosansregular.ttf");
        toolbar = findViewById(R.id.id_toolbar);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        toolbar.setOverflowIcon(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_driver_profile_menu_more));
        activityTracker = new AnalyticsTracker(this);
        vehicleChangeTracker = new AnalyticsTracker(this);
        loadProfile();

        // Logout is wired here rather than in setupClickListeners, so it works even when the
        // profile fetch fails.
        profile_logout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    /**
     * Returning true displays the inflated items; setupToolbarMenu later toggles the pending and
     * active change entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.driver_main_profile, menu);
        return true;
    }

    /**
     * Decodes the full image through the content resolver, compresses it as PNG, and
     * Base64-encodes the bytes. PNG is lossless, so the quality value of 100 has no effect, and
     * Base64.DEFAULT wraps the output with line breaks. Throws IOException when the URI cannot be
     * read.
     */
    public String encodeImageToBase64(Uri imageUri) throws IOException {
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), imageUri);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArrayImage = byteArrayOutputStream.toByteArray();
        String stringBase64Image = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        // Closes the loader opened in onActivityResult before returning.
        hideLoading();
        return stringBase64Image;
    }
}
