/*
 * Collects a four-digit code confirming a new primary mobile number and submits it together with
 * the request built by the previous screen. onCreate reads the profile, request and current-number
 * extras, then fills the instruction text. It also starts the SMS user-consent listener and a
 * 15-second countdown, after which resending is offered. The verify card is enabled only while
 * exactly four characters are entered. verifyOtp sends the code and request to verifyMobileOtp; on
 * success it stores the new contact number in the profile and opens ContactDetailsActivity. A
 * consent result with request code 201 takes the first four digits from the SMS and verifies them
 * automatically.
 */
package com.melrara.driver.activity.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chaos.view.PinView;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.request.UpdateMobileOTPReq;
import com.melrara.driver.repository.api.response.ProfileResponse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import callback.ApiCallback;

import com.google.android.gms.auth.api.phone.SmsRetriever;

import app.service.ProfileDomain;

import session.SessionManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class EditPrimaryMobileOtpActivity extends BaseActivity {

    @BindView(R.id.go_back_personal_details)
    ImageView go_back_personal_details;
    @BindView(R.id.verify_cv)
    CardView verify_cv;
    @BindView(R.id.otpPinView)
    PinView pinView;
    @BindView(R.id.timer_tv)
    TextView timer_tv;
    @BindView(R.id.resend_tv)
    TextView resend_tv;
    @BindView(R.id.pls_enter_tv)
    TextView pls_enter_tv;
    @BindView(R.id.warning_tv)
    TextView loginOtpWarningTv;

    private String pendingCode = "";
    private String pendingMobile = "";
    /**
     * Carries the new number and country code; it is passed unchanged to every verifyOtp call and
     * read back on success.
     */
    private UpdateMobileOTPReq otpRequest;
    private ProfileResponse profileData;
    /**
     * The most recently started countdown; resendOtp replaces it, and onDestroy cancels whichever
     * one is current.
     */
    private CountDownTimer countDownTimer;


    /**
     * Callers add the "req", "ProfileDataObj" and "current_mobile" extras to the returned intent.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, EditPrimaryMobileOtpActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit_primary_no_otp);
        ButterKnife.bind(this);

        Intent intent = getIntent();

        if (intent != null) {

            profileData = (ProfileResponse) intent.getSerializableExtra("ProfileDataObj");
            otpRequest = (UpdateMobileOTPReq) intent.getSerializableExtra("req");
            String currentPhoneNo = intent.getStringExtra("current_mobile");

            // The current number fills the format argument of the instruction string; a missing
            // extra is formatted as "null".
            String desString = String.format(getResources().getString(R.string.srr_otp_des), currentPhoneNo);
            pls_enter_tv.setText(desString);

        }

        // Starts disabled because the pin field stays empty until the watcher sees four
        // characters.
        disableVerify();
        startSmsListener();
        try {
            // Ticks every 1000 ms for 15000 ms. The label shows whole seconds left without zero
            // padding, so 9400 ms remaining reads "00:9" and 14600 ms reads "00:14".
            countDownTimer = new CountDownTimer(15000, 1000) {

                public void onTick(long millisUntilFinished) {
                    timer_tv.setText(String.format(getResources().getString(R.string.srr_resend_code) + " 00" + ":" + millisUntilFinished / 1000));
                }

                // The resend link appears only when the countdown ends.
                public void onFinish() {
                    timer_tv.setText(getResources().getString(R.string.srr_didnt_receive_sms));
                    resend_tv.setVisibility(View.VISIBLE);
                }

            }.start();
        } catch (Exception e) {
            Log.e("COUNT TIME ERROR", "Timer Error : " + e.toString());
        }

        pinView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

                // Submits on Enter or the Done action, but only while the verify card is enabled,
                // which means exactly four characters are present. Returning false lets the
                // default editor handling run as well.
                if (verify_cv.isEnabled() && ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))) {

                    verifyOtp(pinView.getText().toString(), otpRequest);
                }
                return false;
            }
        });

        pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any length other than 4, including deleting back below four, disables verifying
                // again.
                if (s.length() == 4) {
                    enableVerify();
                } else {
                    disableVerify();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        verify_cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                verifyOtp(pinView.getText().toString(), otpRequest);
            }
        });

        go_back_personal_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        resend_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the warning before requesting a new code.
                loginOtpWarningTv.setVisibility(View.GONE);
                resendOtp();

            }
        });


    }

    private void disableVerify() {
        verify_cv.setAlpha(0.5f);
        verify_cv.setEnabled(false);
    }

    private void enableVerify() {
        verify_cv.setAlpha(1f);
        verify_cv.setEnabled(true);
    }

    /**
     * Sends tac, req and the driver id; getDriverId must hold a numeric string because it goes
     * through Integer.parseInt.
     */
    private void verifyOtp(String tac, UpdateMobileOTPReq req) {


        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        ProfileDomain profileDomain = new ProfileDomain(this);

        profileDomain.verifyMobileOtp(new ApiCallback() {
            @Override
            public void onRequestStart() {
                progressDialog.show();
            }

            @Override
            public void onUnauthorized() {

                if (isDestroyed()) {
                    return;
                }

                progressDialog.dismiss();
                // An unauthorized reply ends the session: it disconnects MQTT, clears the stored
                // session, returns to LaunchActivity and closes this screen.
                MqttManager.disconnect(EditPrimaryMobileOtpActivity.this);
                SessionManager.clearSession(EditPrimaryMobileOtpActivity.this);
                EditPrimaryMobileOtpActivity.this.startActivity(LaunchActivity.createIntent(EditPrimaryMobileOtpActivity.this));
                finish();
            }

            @Override
            public void onFailure() {


                if (isDestroyed()) {
                    return;
                }

                progressDialog.dismiss();


            }

            @Override
            public void onError(String message) {

                if (isDestroyed()) {
                    return;
                }

                progressDialog.dismiss();
                showToast(message, 1);

            }

            @Override
            public void onSuccess(Object data) {

                if (isDestroyed()) {
                    return;
                }

                progressDialog.dismiss();
                // The stored contact number comes from req, not from tac, so
                // ContactDetailsActivity receives the new number along with the "CHANGES_SAVED"
                // marker.
                profileData.setContactNumber(req.getContact_number());

                startActivity(ContactDetailsActivity.createIntent(EditPrimaryMobileOtpActivity.this)
                        .putExtra("ProfileDataObj", profileData)
                        .putExtra("operation", "CHANGES_SAVED"));


            }
        }, Integer.parseInt(SessionManager.getDriverId(EditPrimaryMobileOtpActivity.this)), tac, req);

    }


    /**
     * Calls checkPasswordLogin again with the driver id and ignores the reply payload. On success
     * it hides the resend link and starts a fresh 15-second countdown in countDownTimer.
     */
    private void resendOtp() {


        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        ProfileDomain profileDomain = new ProfileDomain(this);
        profileDomain.checkPasswordLogin(new ApiCallback() {
            @Override
            public void onRequestStart() {
                progressDialog.show();
            }

            @Override
            public void onUnauthorized() {

                if (isDestroyed()) {
                    return;
                }

                progressDialog.dismiss();
            }

            @Override
            public void onFailure() {


                if (isDestroyed()) {
                    return;
                }

                progressDialog.dismiss();


            }

            @Override
            public void onError(String message) {

                if (isDestroyed()) {
                    return;
                }

                progressDialog.dismiss();
                showToast(message, 1);

            }

            @Override
            public void onSuccess(Object data) {

                if (isDestroyed()) {
                    return;
                }

                progressDialog.dismiss();
                resend_tv.setVisibility(View.GONE);

                try {
                    // Uses the same timing as onCreate, so the resend link becomes visible again
                    // only after these 15 seconds.
                    countDownTimer = new CountDownTimer(15000, 1000) {

                        public void onTick(long millisUntilFinished) {
                            timer_tv.setText(String.format(getResources().getString(R.string.srr_resend_code) + " 00" + ":" + millisUntilFinished / 1000));
                        }

                        public void onFinish() {
                            timer_tv.setText(getResources().getString(R.string.srr_didnt_receive_sms));
                            resend_tv.setVisibility(View.VISIBLE);
                        }

                    }.start();
                } catch (Exception e) {
                    //ignored
                }
            }
        }, Integer.parseInt(SessionManager.getDriverId(EditPrimaryMobileOtpActivity.this)));

    }


    /**
     * Starts listening for one incoming SMS through the user-consent API without a sender filter
     * (null). Both result listeners do nothing, so if starting fails the code simply has to be
     * typed by hand.
     */
    private void startSmsListener() {
        SmsRetriever.getClient(this).startSmsUserConsent(null)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Cancels the pending countdown so its ticks do not update views after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only request code 201 with a RESULT_OK result and non-null data; the SMS body is
        // read from the consent API's message extra.
        if (requestCode == 201) {
            if (resultCode == RESULT_OK && data != null) {
                String message = data.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");

                fillOtpFromSms(message);
            }
        }
    }

    private void fillOtpFromSms(String sms) {

        // The empty alternative lets a match start anywhere, so find() returns the first four
        // consecutive digits; in "Code 123456" the match is "1234". A message with no run of four
        // digits leaves the pin unchanged.
        Pattern pattern = Pattern.compile("(|^)\\d{4}");
        Matcher matcher = pattern.matcher(sms);
        if (matcher.find()) {
            String otp = matcher.group(0);
            pinView.setText(otp);
            // Verification starts straight away, without waiting for the user to press the verify
            // card.
            verifyOtp(pinView.getText().toString(), otpRequest);
        }
    }
}
