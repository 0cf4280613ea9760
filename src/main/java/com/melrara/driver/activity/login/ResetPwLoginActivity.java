/*
 * Reads the OTP from the launching intent and checks that both password fields hold the same text.
 * It then sends one update-password request through AuthRepository, showing a progress dialog
 * while it runs. Mismatches and failed requests all report through the single error text view. On
 * success the task is cleared and the username screen starts fresh. Callers should open this
 * screen through createIntent so the OTP extra is set.
 */
package com.melrara.driver.activity.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity2;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.R;
import com.melrara.driver.repository.api.request.Auth.DriverAuthUpdatePassword;

import app.service.AuthRepository;
import callback.ApiCallback;
import trip.TripManager;
import analytics.AnalyticsTracker;

/**
 * Last step of the password reset: the driver enters the new password twice. The request carries
 * the driver id stored by the reset-OTP request and the OTP verified on the previous screen.
 * After a successful change the driver logs in again from the username screen.
 */
public class ResetPwLoginActivity extends BaseActivity2 {

    /**
     * Intent key written by createIntent and read back in onCreate.
     */
    private static final String EXTRA_OTP = "OTP_CODE";

    private EditText passwordEt;
    private EditText confirmPasswordEt;
    private TextView errorTv;
    private MaterialButton resetBtn;
    /**
     * OTP taken from the intent and sent unchanged in the request.
     */
    private int otp;
    private AnalyticsTracker analyticsTracker;

    public static Intent createIntent(Context context, int otp) {
        Intent intent = new Intent(context, ResetPwLoginActivity.class);
        intent.putExtra(EXTRA_OTP, otp);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pw_login);

        analyticsTracker = new AnalyticsTracker(this);
        // A launch without the extra falls back to 0, and the request then carries OTP 0.
        otp = getIntent().getIntExtra(EXTRA_OTP, 0);

        ImageView goBackIv = findViewById(R.id.reset_pw_back);
        passwordEt = findViewById(R.id.reset_pw_password);
        confirmPasswordEt = findViewById(R.id.reset_pw_confirm);
        errorTv = findViewById(R.id.reset_pw_error);
        resetBtn = findViewById(R.id.reset_pw_submit);

        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordEt.getText().toString();
                String confirm = confirmPasswordEt.getText().toString();
                // The comparison is exact and case-sensitive. Two empty fields count as a match
                // and go on to updatePassword.
                if (!password.equals(confirm)) {
                    showError(getString(R.string.reset_pw_mismatch));
                } else {
                    // Hides any earlier error before the request starts.
                    errorTv.setVisibility(View.GONE);
                    updatePassword(password);
                }
            }
        });
    }

    private void showError(String message) {
        errorTv.setText(message);
        errorTv.setVisibility(View.VISIBLE);
    }

    private void updatePassword(String password) {
        // Created here but shown only when the repository calls onStart. The success, failure,
        // error and unauthorized callbacks dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        DriverAuthUpdatePassword request = new DriverAuthUpdatePassword();
        // The driver id comes from the shared TripManager singleton, not from this screen's
        // intent.
        request.setDriver_id(TripManager.getInstance().getDriverId());
        request.setOtp(otp);
        request.setPassword(password);

        new AuthRepository(this).updatePassword(new ApiCallback<Object>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onInvalidInput() {
                // Length checks are done by AuthRepository: 6 to 20 characters.
                showError(getString(R.string.reset_pw_invalid));
            }

            @Override
            public void onSuccess(Object status) {
                progressDialog.dismiss();
                analyticsTracker.trackEvent("RESET_PASSWORD_SUCCESS");
                Toast.makeText(ResetPwLoginActivity.this, getString(R.string.reset_pw_done), Toast.LENGTH_LONG).show();
                Intent intent = UsernameLoginActivity.createIntent(ResetPwLoginActivity.this);
                // NEW_TASK combined with CLEAR_TASK removes the whole reset flow from the back
                // stack, so pressing Back on the username screen cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                showError(message);
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                showError(message);
            }

            @Override
            public void onUnauthorized() {
                progressDialog.dismiss();
                // Shows the expired-reset text and keeps the driver on this screen. No session is
                // cleared and no other screen is started.
                showError(getString(R.string.reset_pw_expired));
            }
        }, request);
    }
}
