/*
 * A settings screen whose only option resets the password by logging the driver out. A click on
 * that option is refused with a toast while TripManager reports a trip. Otherwise a confirmation
 * dialog opens, and its OK button dismisses the dialog and calls resetPassword. resetPassword
 * sends a logout request with the stored session token. On success it stops MQTT, clears the
 * session and app data, and opens the contact login screen.
 */
package com.melrara.driver.activity.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import base.BaseActivity2;

import app.service.AuthRepository;

import app.util.AppDataCleaner;

import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.login.ContactLoginActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import session.SessionManager;

import trip.TripManager;

import callback.ApiCallback;

public class SecuritySettingsActivity extends BaseActivity2 {

    @BindView(R.id.go_back_security_settings)
    ImageView go_back_security_settings;
    @BindView(R.id.profile_security_settings)
    LinearLayout profile_security_settings;

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        setContentView(R.layout.activity_security_settings);

        ButterKnife.bind(this);

        go_back_security_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        profile_security_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A trip count above zero blocks the reset; zero or less opens the dialog.
                if (TripManager.getInstance().getTripCount() > 0) {
                    Toast.makeText(SecuritySettingsActivity.this, "Cannot reset password while in trip!", Toast.LENGTH_SHORT).show();
                } else
                    showResetPasswordDialog(SecuritySettingsActivity.this);

            }
        });
    }

    /**
     * The request carries the token read from SessionManager at the moment of the call. On success
     * the steps run in this order: stop MQTT, clear the session, start ContactLoginActivity, clear
     * app data. finishAffinity then closes this activity and the ones below it in the same task.
     */
    private void resetPassword() {
        AuthRepository authRepository = new AuthRepository(SecuritySettingsActivity.this);

        ApiCallback apiStatusCallback = new ApiCallback() {
            @Override
            public void onSuccess(Object success) {

                MqttManager.stop(SecuritySettingsActivity.this);
                SessionManager.clear(SecuritySettingsActivity.this);
                startActivity(ContactLoginActivity.createIntent(SecuritySettingsActivity.this));
                AppDataCleaner.clear(SecuritySettingsActivity.this);
                finishAffinity();
            }

            @Override
            public void onError(String errorMessage) {

                // Errors appear as a short toast through showToast with code 1, and the screen
                // stays open.
                showToast(errorMessage, 1);
            }

            @Override
            public void onSessionExpired() {

                MqttManager.stop(SecuritySettingsActivity.this);
                SessionManager.clear(SecuritySettingsActivity.this);
                AppDataCleaner.clear(SecuritySettingsActivity.this);
                startActivity(LaunchActivity.createIntent(SecuritySettingsActivity.this));
                finish();
            }

            // The remaining callbacks are left empty, so nothing is shown while the logout request
            // runs.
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

        String token = SessionManager.getToken(SecuritySettingsActivity.this);
        authRepository.logout(apiStatusCallback, token);
    }

    /**
     * Builds the dialog from the given context; the caller here passes this activity. The Cancel
     * button has a null listener and only closes the dialog.
     */
    public void showResetPasswordDialog(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.profile_settings_reset_pass);

        builder.setMessage(R.string.profile_settings_reset_pass_msg);

        // A null listener here is replaced in onShow. A listener set directly on the button does
        // not dismiss the dialog by itself, so it dismisses the dialog before the logout request.
        builder.setPositiveButton(R.string.t_ok, null);

        builder.setNegativeButton(R.string.cancel, null);

        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();
                        resetPassword();
                    }
                });
            }
        });

        // Back press and outside touches do not close the dialog; only Cancel or OK leave it.
        dialog.setCancelable(false);

        dialog.show();
    }

    /**
     * Maps 1 to Toast.LENGTH_SHORT and 2 to Toast.LENGTH_LONG. Any other value, such as 0, throws
     * IllegalArgumentException before a toast is shown.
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
