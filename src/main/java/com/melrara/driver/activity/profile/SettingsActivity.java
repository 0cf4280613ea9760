/*
 * An app settings screen that links to the language, map and account-deletion screens and offers a
 * password reset. onCreate binds the views and hides the deletion row when the stored deletion
 * option is empty. It then wires each row and calls loadPasswordAge, which asks ProfileDomain for
 * the password change status and shows how long ago the password was changed. Unless a trip is
 * active, the reset row asks for confirmation. resetPasswordAndLogout then logs out with the
 * session token, and on success clears MQTT, session and app data and opens the contact login
 * screen.
 */
package com.melrara.driver.activity.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import base.BaseActivity2;

import app.service.AuthRepository;
import app.service.ProfileDomain;

import app.util.AppDataCleaner;

import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.login.ContactLoginActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import data.ChangeStatus;

import session.SessionManager;

import trip.TripManager;

import callback.ApiCallback;


public class SettingsActivity extends BaseActivity2 {

    /**
     * Set to this activity in onCreate. The loadPasswordAge callbacks cast it back to Activity to
     * test isDestroyed.
     */
    private Context activityContext;
    @BindView(R.id.profile_languageBtn)
    LinearLayout profile_languageBtn;
    @BindView(R.id.profile_securityBtn)
    LinearLayout profile_securityBtn;
    @BindView(R.id.profile_map_settings_btn)
    LinearLayout profile_map_settings_btn;
    /**
     * The field name differs from its resource id, profile_deleteBtn, and the binding class
     * follows that id.
     */
    @BindView(R.id.profile_deleteBtn)
    LinearLayout profile_deletion_btn;
    @BindView(R.id.go_back_iv)
    ImageView go_back_profile_settings;
    @BindView(R.id.change_password_warning_iv)
    ImageView change_password_warning_iv;
    @BindView(R.id.last_pwd_changed_tv)
    TextView last_pwd_changed_tv;

    /**
     * Builds the intent that opens this screen; it carries no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        setContentView(R.layout.activity_app_settings);

        ButterKnife.bind(this);

        activityContext = this;

        // The deletion row stays visible unless the stored "driver_account_delete_option" value is
        // empty. Its content is not read any further here.
        if (SessionManager.getString("driver_account_delete_option", this).isEmpty()) {
            profile_deletion_btn.setVisibility(View.GONE);
        }

        go_back_profile_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        profile_languageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(LanguageSettingsActivity.createIntent(SettingsActivity.this));
            }
        });

        profile_securityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A trip count above zero shows a toast instead of the confirmation dialog, so no
                // reset can start during a trip.
                if (TripManager.getInstance().getTripCount() > 0) {
                    Toast.makeText(SettingsActivity.this, "Cannot reset password while in trip!", Toast.LENGTH_SHORT).show();
                } else
                    confirmResetPassword();

            }
        });

        profile_map_settings_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(MapSettingsActivity.createIntent(SettingsActivity.this));
            }
        });

        profile_deletion_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, ProfileDeleteActivity.class);
                startActivity(intent);

            }
        });

        // Called last in onCreate, after every listener is set. The dialog it opens stays up until
        // one of the callbacks dismisses it.
        loadPasswordAge();
    }

    private void loadPasswordAge() {

        // Local and final so every callback dismisses the dialog this call opened. The isShowing
        // checks let onSuccess and onComplete both run without a second dismiss.
        final ProgressDialog progressDialog = ProgressDialog.show(activityContext, "", "Loading...", true);

        ProfileDomain domain = new ProfileDomain(activityContext);

        ApiCallback<ChangeStatus> apiCallback = new ApiCallback<ChangeStatus>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(ChangeStatus response) {
                // Each callback first returns if the activity is already destroyed, so a late
                // reply touches no view or dialog of a finished screen.
                if (((Activity) activityContext).isDestroyed()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (response.hasLastChange()) {
                    // Above 12 months the text switches to whole years by integer division. For
                    // example, 30 months shows 2 years, 25 months also shows 2, and exactly 12
                    // still shows 12 months. The chosen number fills the format argument of the
                    // string resource.
                    if (response.getMonthsSinceChange() > 12) {
                        last_pwd_changed_tv.setText(String.format(getResources().getString(R.string.last_changed_years_ago), (response.getMonthsSinceChange() / 12)));
                    } else {
                        last_pwd_changed_tv.setText(String.format(getResources().getString(R.string.last_changed_months_ago), response.getMonthsSinceChange()));
                    }

                    // The label and warning icon are only made visible here. When hasLastChange is
                    // false, both keep the visibility the layout gives them.
                    last_pwd_changed_tv.setVisibility(View.VISIBLE);
                    change_password_warning_iv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onComplete() {
                if (((Activity) activityContext).isDestroyed())
                    return;
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                if (((Activity) activityContext).isDestroyed())
                    return;
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                showToast(message, 1);
            }

            @Override
            public void onSessionExpired() {
                // Session expiry stops MQTT and clears the session, but unlike the reset path it
                // does not clear app data.
                if (((Activity) activityContext).isDestroyed())
                    return;
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                MqttManager.stop(activityContext);
                SessionManager.clear(activityContext);
                startActivity(LaunchActivity.createIntent(activityContext));
                finish();
            }
        };

        domain.getChangeLimitStatus(apiCallback);
    }

    /**
     * Logs out with the current token. On success it stops MQTT, clears the session, starts
     * ContactLoginActivity, clears app data and calls finishAffinity, which also closes the
     * activities below this one in the task. On session expiry it clears the same data, opens
     * LaunchActivity and finishes only this activity. Errors show a short toast and keep the
     * screen open.
     */
    private void resetPasswordAndLogout() {
        AuthRepository authRepository = new AuthRepository(SettingsActivity.this);

        ApiCallback apiStatusCallback = new ApiCallback() {
            @Override
            public void onSuccess(Object success) {

                MqttManager.stop(SettingsActivity.this);
                SessionManager.clear(SettingsActivity.this);
                startActivity(ContactLoginActivity.createIntent(SettingsActivity.this));
                AppDataCleaner.clear(SettingsActivity.this);
                finishAffinity();
            }

            @Override
            public void onError(String errorMessage) {

                showToast(errorMessage, 1);
            }

            @Override
            public void onSessionExpired() {

                MqttManager.stop(SettingsActivity.this);
                SessionManager.clear(SettingsActivity.this);
                AppDataCleaner.clear(SettingsActivity.this);
                startActivity(LaunchActivity.createIntent(SettingsActivity.this));
                finish();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onWarning(String warningMessage) {

            }

            @Override
            public void onProgress(String progressMessage) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onMessage(String message) {

            }

            @Override
            public void onComplete() {

            }
        };
        String token = SessionManager.getToken(SettingsActivity.this);
        authRepository.logout(apiStatusCallback, token);
    }

    /**
     * Cancel closes the dialog and does nothing else. Continue runs resetPasswordAndLogout;
     * because that listener is set through the builder, the dialog closes by itself after the
     * click.
     */
    public void confirmResetPassword() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);

        builder
                .setTitle(getResources().getString(R.string.profile_settings_reset_pass))
                .setMessage(getResources().getString(R.string.profile_settings_reset_pass_msg))
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .setPositiveButton(getResources().getString(R.string.profile_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetPasswordAndLogout();
                    }
                })
                .show();
    }

    /**
     * Accepts only 1 for short and 2 for long. Any other value throws IllegalArgumentException,
     * and no toast is shown.
     */
    public void showToast(String str, int duration) {
        int length;
        switch (duration) {
            case 1:
                length = Toast.LENGTH_SHORT;
                break;
            case 2:
                length = Toast.LENGTH_LONG;
                break;
            default:
                throw new IllegalArgumentException("Duration not supported");
        }
        Toast.makeText(this, str, length).show();
    }
}
