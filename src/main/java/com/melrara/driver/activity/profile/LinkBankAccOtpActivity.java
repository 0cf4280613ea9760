/*
 * Confirms a bank-account change with a 4-digit one-time code. onCreate reads the "operation",
 * "req", "phone" and "from" extras, shows the phone in the prompt, starts a 15-second resend
 * countdown and asks Play services for SMS user consent. A code can be typed (Verify is enabled at
 * four characters), sent with the keyboard's done or enter action, or taken from an SMS passed to
 * onActivityResult under request code 201. submitOtp sends the code with the saved request through
 * ProfileDomain. Success opens ShowBankAccActivity with a ProfileResponse built from that request,
 * and an expired session logs the driver out.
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
import com.melrara.driver.repository.api.request.BankDetailsRequest;
import com.melrara.driver.repository.api.response.ProfileResponse;

import app.service.ProfileDomain;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import callback.ApiCallback;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import session.SessionManager;

public class LinkBankAccOtpActivity extends BaseActivity {

    @BindView(R.id.pls_enter_tv)
    TextView pls_enter_tv;
    @BindView(R.id.timer_tv)
    TextView timer_tv;
    @BindView(R.id.resend_tv)
    TextView resend_tv;
    @BindView(R.id.otpPinView)
    PinView pinView;
    @BindView(R.id.warning_tv)
    TextView loginOtpWarningTv;
    @BindView(R.id.verify_cv)
    CardView verify_cv;
    @BindView(R.id.go_back_personal_details)
    ImageView go_back_personal_details;
    String operation = "";

    /**
     * Request from the "req" extra; submitOtp sends nothing while it is null, so the launching
     * intent must carry it.
     */
    BankDetailsRequest bankDetailsRequest;
    /**
     * Value of the "from" extra, passed unchanged to ShowBankAccActivity on success.
     */
    String source = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit_bank_details_otp);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            operation = intent.getStringExtra("operation");
            bankDetailsRequest = (BankDetailsRequest) intent.getSerializableExtra("req");
            String phone = intent.getStringExtra("phone");
            source = intent.getStringExtra("from");
            String gcc_code = SessionManager.getString("driver_gcc_country_code", this);
            // A stored country code is wrapped in parentheses and put before the phone number in
            // the srr_otp_des template; an empty code leaves the number alone.
            if (!gcc_code.equals("")) {
                pls_enter_tv.setText(String.format(getResources().getString(R.string.srr_otp_des), "(" + gcc_code + ")" + phone));
            } else {
                pls_enter_tv.setText(String.format(getResources().getString(R.string.srr_otp_des), phone));
            }
        }
        // Verify starts disabled; only the text watcher below enables it.
        disableVerify();
        // A null sender lets a message from any sender be offered for consent.
        startSmsRetriever();

        // A 15-second countdown that ticks once a second, with the milliseconds cut to whole
        // seconds: 12400 ms left shows "00:12", and 9000 ms shows "00:9". When it ends, the resend
        // link appears.
        new CountDownTimer(15000L, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                timer_tv.setText(String.format(getResources().getString(R.string.srr_resend_code) + " 00:" + millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                timer_tv.setText(getResources().getString(R.string.srr_didnt_receive_sms));
                resend_tv.setVisibility(View.VISIBLE);
            }
        }.start();

        pinView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int keyCode, KeyEvent keyEvent) {
                // Submits on a hardware Enter key or the IME Done action, whatever Verify's state
                // is, so the pin is sent with as many characters as it holds. Returning false
                // leaves the event to the default handling.
                if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (keyCode == EditorInfo.IME_ACTION_DONE)) {
                    submitOtp();
                }
                return false;
            }
        });

        pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Exactly four characters enable Verify. Any other count, including after a
                // deletion, disables it again.
                if (charSequence.length() == 4) {
                    enableVerify();
                } else {
                    disableVerify();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        verify_cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOtp();
            }
        });

        go_back_personal_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        resend_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides an earlier warning before a new code is requested.
                loginOtpWarningTv.setVisibility(View.GONE);
                resendOtp();
            }
        });
    }

    /**
     * Half opacity plus setEnabled(false) makes the button look inactive and ignore clicks;
     * enableVerify reverses both.
     */
    private void disableVerify() {
        verify_cv.setAlpha(0.5f);
        verify_cv.setEnabled(false);
    }

    private void enableVerify() {
        verify_cv.setAlpha(1.0f);
        verify_cv.setEnabled(true);
    }

    /**
     * Returns an intent with no extras. Callers add "req", "phone", "from" and "operation", which
     * onCreate reads.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LinkBankAccOtpActivity.class);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * The match is written into the pin and submitted at once; a message without four digits in a
     * row changes nothing.
     */
    private void fillOtpFromSms(String message) {
        // The first four digits in the SMS are taken as the OTP
        Pattern pattern = Pattern.compile("(|^)\\d{4}");
        // The empty alternative in "(|^)" always matches, so find() returns the first run of four
        // digits anywhere in the text. For example, "Code 123456" yields "1234".
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            pinView.setText(matcher.group(0));
            submitOtp();
        }
    }

    /**
     * Requests a new code through ProfileDomain.checkPasswordLogin with the session's driver id.
     * That id is parsed with Integer.parseInt, which throws if it is not numeric. On success, the
     * resend link is hidden and a fresh countdown starts.
     */
    private void resendOtp() {
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        new ProfileDomain(this).checkPasswordLogin(new ApiCallback() {
            @Override
            public void onLoading() {
                progressDialog.show();
            }

            @Override
            public void onComplete() {
                // Each callback returns early once the activity is destroyed, so no dialog or view
                // is touched after teardown.
                if (isDestroyed()) return;
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object obj) {
                if (isDestroyed()) return;
                progressDialog.dismiss();
                resend_tv.setVisibility(View.GONE);
                try {
                    // Same 15-second countdown as in onCreate; the resend link stays hidden until
                    // it finishes.
                    new CountDownTimer(15000L, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            timer_tv.setText(String.format(getResources().getString(R.string.srr_resend_code) + " 00:" + millisUntilFinished / 1000));
                        }

                        @Override
                        public void onFinish() {
                            timer_tv.setText(getResources().getString(R.string.srr_didnt_receive_sms));
                            resend_tv.setVisibility(View.VISIBLE);
                        }
                    }.start();
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(String errorMessage) {
                if (isDestroyed()) return;
                progressDialog.dismiss();
                // The resend link was never hidden on this path, so the driver can retry at once.
                showToast(errorMessage, 2);
            }
            @Override
            public void onSessionExpired() {
                if (isDestroyed()) return;
                // Only the dialog is dismissed here; unlike submitBankDetails, the session is left
                // as it is.
                progressDialog.dismiss();
            }
        }, Integer.parseInt(SessionManager.getDriverId(this)));
    }

    private void startSmsRetriever() {
        // Both listeners are empty, so if consent cannot start, typing the code is the only way to
        // enter it.
        com.google.android.gms.auth.api.phone.SmsRetriever.getClient(this).startSmsUserConsent(null).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });

    }

    private void submitOtp() {
        // Without a request there is nothing to submit; otherwise the trimmed pin text goes out
        // with it.
        if (bankDetailsRequest == null) return;
        String otp = pinView.getText().toString().trim();
        submitBankDetails(otp, bankDetailsRequest);
    }

    /**
     * Sends the code, the request and the session's driver id (parsed as an int) through
     * ProfileDomain.submitBankDetails.
     */
    private void submitBankDetails(String otp, BankDetailsRequest req) {
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        new ProfileDomain(this).submitBankDetails(new ApiCallback() {
            @Override
            public void onLoading() {
                progressDialog.show();
            }

            @Override
            public void onComplete() {
                if (isDestroyed()) return;
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object obj) {
                if (isDestroyed()) return;
                progressDialog.dismiss();
                // The server's reply (obj) is not read. The next screen gets a ProfileResponse
                // filled from the request that was sent.
                ProfileResponse model=new ProfileResponse();
                model.setBank(req.getBankName());
                model.setBranch(req.getBranch());
                model.setAccountNumber(req.getAccountNumber());
                model.setHolderName(req.getAccountHolder());
                model.setDeviceId(req.getDeviceId());
                Log.i("BANKREQUEST", "onSuccess: "+model.getDeviceId());
                // finish is not called here. The next screen receives the model, the operation
                // "SUCCESS" and the original source.
                startActivity(ShowBankAccActivity.createIntent(LinkBankAccOtpActivity.this).putExtra("ProfileDataObj",model ).putExtra("operation", "SUCCESS")
                .putExtra("from",source));
            }

            @Override
            public void onError(String errorMessage) {
                if (isDestroyed()) return;
                progressDialog.dismiss();
                showToast(errorMessage, 2);
            }

            @Override
            public void onSessionExpired() {
                if (isDestroyed()) return;
                progressDialog.dismiss();
                // Disconnects MQTT and clears the session before opening the launch screen, then
                // finish removes this screen.
                MqttManager.disconnect(LinkBankAccOtpActivity.this);
                SessionManager.clearSession(LinkBankAccOtpActivity.this);
                startActivity(LaunchActivity.createIntent(LinkBankAccOtpActivity.this));
                finish();

            }
        }, Integer.parseInt(SessionManager.getDriverId(this)), otp, req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 201 is handled; any other code goes only to super.
        switch (requestCode) {
            case 201:
                handleVerifyOTPResult(resultCode, data);
                break;
        }
    }

    private void handleVerifyOTPResult(int resultCode, Intent data) {
        // Needs RESULT_OK and non-null data. A declined consent leaves the pin as it is.
        if (resultCode == RESULT_OK && data != null) {
            String msg = data.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
            fillOtpFromSms(msg);
        }
    }
}
