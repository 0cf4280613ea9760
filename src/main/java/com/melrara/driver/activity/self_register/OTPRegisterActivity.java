/*
 * Verifies the one-time code for the phone number stored in the session during self-registration,
 * then opens the screen for the stage the server reports. verifyOtp is reached three ways: the
 * next button once four characters are entered, the keyboard Done or Enter action, and an SMS
 * consent result that autoFillOtp scans for digits. A 15-second countdown controls when the resend
 * link appears, and each successful resend restarts it. A failed check shows the server message
 * and, when it ends in an HH:mm:ss time, locks the pin view and next button until then.
 */
package com.melrara.driver.activity.self_register;

import app.util.RegistrationService;

import android.app.ProgressDialog;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import base.BaseActivity2;

import com.chaos.view.PinView;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.ProgressBarHelper;

import callback.ApiCallback;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import app.service.SelfRegisterRepository;

import session.SessionManager;

import analytics.AnalyticsTracker;

import com.google.android.gms.auth.api.phone.SmsRetriever;

public class OTPRegisterActivity extends BaseActivity2
{
    TextView otpDescriptionText;
    TextView resendCountdownText;
    TextView resendLink;
    PinView otpView;
    CardView nextButton;
    ImageView goBackView;
    ImageView headerImage;
    String phone;
    String phoneCode;
    String countryCode;
    LinearLayout progressLayout;
    AnalyticsTracker eventLogger;
    RegistrationService registrationService;
    ImageView questionMarkView;

    // Extracts the 4-digit code from the SMS text and verifies it.
    private void autoFillOtp(String message) {
        // The empty alternative in the group always matches, so find() locates the first run of
        // four consecutive digits anywhere in the message, and group(0) is just those four digits.
        // If no four digits appear, nothing is filled and nothing is sent.
        Pattern pattern = Pattern.compile("(|^)\\d{4}");
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            otpView.setText(matcher.group(0));
            // Verification starts at once with the text now in the pin view, without waiting for
            // the user to press next.
            verifyOtp(phone, countryCode, otpView.getText().toString());
        }
    }

    // Milliseconds between the given HH:mm:ss time and the current time of day.
    private long parseRemainingMillis(String timeString) throws Exception {
        Date currentDate = new Date(System.currentTimeMillis());
        // Both times are formatted as HH:mm:ss in the default time zone and parsed back, so they
        // share the same base day and their difference is time of day only.
        DateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date endDate = formatter.parse(timeString);
        Date nowDate = formatter.parse(formatter.format(currentDate));
        long dayMillis = 24L * 60 * 60 * 1000;
        long diff = endDate.getTime() - nowDate.getTime();
        // An end time just past midnight looks far in the past. With the end at 00:10:00 and now
        // 23:50:00, the raw difference is minus 23h40m, below minus twelve hours, so a day is
        // added to give 20 minutes. A smaller negative difference is clamped to zero instead.
        if (diff < -dayMillis / 2) {
            diff += dayMillis;
        }
        return Math.max(diff, 0);
    }

    private String extractLastToken(String msg) {
        // An empty message yields an empty last token, which then fails to parse. A null message
        // throws here. The caller's catch handles both.
        String[] split = msg.split(" ");
        return split[split.length - 1];
    }

    // The error message ends with the time until which OTP entry stays locked.
    private void startResendLockout(String msg) {
        try {
            // For a message ending in 14:30:00, the lockout lasts until that time of day. Any
            // parse failure skips the lockout entirely and is only logged.
            String timeRemaining = extractLastToken(msg);
            long millis = parseRemainingMillis(timeRemaining);

            nextButton.setAlpha(0.5F);
            nextButton.setEnabled(false);
            otpView.setAlpha(0.5F);
            otpView.setEnabled(false);

            // Only onFinish does work. It restores both views once the remaining time has elapsed,
            // so a zero duration re-enables them almost at once.
            new CountDownTimer(millis, 1000) {
                public void onTick(long millisUntilFinished) {}


                public void onFinish() {
                    nextButton.setAlpha(1F);
                    nextButton.setEnabled(true);
                    otpView.setAlpha(1F);
                    otpView.setEnabled(true);
                }
            }.start();
        } catch (Exception e) {
            Log.wtf("SelfReg", Log.getStackTraceString(e));
        }
    }

    private void requestOtp(String phone, String countryCode) {

        // show() already displays the dialog, and each outcome callback dismisses it, so it cannot
        // stay up after a result.
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...",
                true);
        SelfRegisterRepository selfRegisterRepository = new SelfRegisterRepository(this);

        selfRegisterRepository.generateOtp(new ApiCallback<String>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String newLastStage) {
                progressDialog.dismiss();
                // A successful resend hides the link and restarts the 15-second countdown, whose
                // onFinish shows the link again.
                resendLink.setVisibility(View.GONE);
                startResendCountdown();
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String msg) {
                progressDialog
                        .dismiss();
                Toast
                        .makeText(OTPRegisterActivity.this, msg, Toast.LENGTH_LONG)
                        .show();
            }

            @Override
            public void onSessionExpired()
            {
                progressDialog.dismiss();
                // An expired session disconnects MQTT and clears stored session values before
                // going to the launch screen. finish() then removes this screen from the stack.
                MqttManager.disconnect(OTPRegisterActivity.this);
                SessionManager.clear(OTPRegisterActivity.this);

                startActivity(LaunchActivity.createIntent(OTPRegisterActivity.this));
                finish();
            }
        }, phone, countryCode);
    }

    private void startResendCountdown()
    {
        // Ticks once a second for 15 seconds, writing the remaining whole seconds after a fixed
        // 00: prefix. For example, 14000 ms left shows 00:14.
        new CountDownTimer(15000, 1000) {
            public void onTick(long millisUntilFinished) {
                resendCountdownText.setText(String.format(getResources().getString(R.string.srr_resend_code) + " 00:" + millisUntilFinished / 1000));
            }


            public void onFinish() {
                resendCountdownText.setText(getResources().getString(R.string.srr_didnt_receive_sms));
                resendLink.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * Starts listening for the incoming OTP SMS so the code can be filled in automatically.
     */
    private void startSmsRetriever() {
        // Consent mode is started with a null sender, so a message from any sender can be offered.
        // Both listeners are empty, so a failure here just leaves the code to be typed by hand.
        SmsRetriever.getClient(this).startSmsUserConsent(null).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    private void verifyOtp(String phone, String countryCode, String code) {

        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...",
                true);
        SelfRegisterRepository selfRegisterRepository = new SelfRegisterRepository(this);

        selfRegisterRepository.verifyOtp(new ApiCallback<HashMap<String, Integer>>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(HashMap<String, Integer> data) {
                progressDialog.dismiss();
                // The analytics event and the registration log both record the outcome. The log
                // reads country code, phone, language and app version from the session rather than
                // from this activity's fields.
                eventLogger.logEvent("APP_SR_VERIFY_OTP_PASSED");
                registrationService.logOtpVerification(
                        SessionManager.getString("SR_COUNTRY_CODE", OTPRegisterActivity.this),
                        SessionManager.getString("SR_PHONE", OTPRegisterActivity.this),
                        SessionManager.getString("SR_LANGUAGE", OTPRegisterActivity.this),
                        "Passed",
                        SessionManager.getString("APP_VERSION", OTPRegisterActivity.this)
                );

                // Both keys must be present, because each value is unboxed into an int and a
                // missing key would throw here.
                int referenceId = data.get("referenceId");
                int lastStage = data.get("lastStage");

                // Stored as strings so later screens can read the reference id and stage from the
                // session.
                SessionManager.putString("SR_REF_ID", Integer.toString(referenceId), OTPRegisterActivity.this);
                SessionManager.putString("SR_LAST_STAGE", Integer.toString(lastStage), OTPRegisterActivity.this);

                // Resume registration at the screen for the last reached stage.
                Class initialClass = DocSummaryActivity.class;
                // Stages 2 and 4 go to vehicle service selection, 3 to personal documents, 5 to
                // vehicle documents, 6 and 8 to the summary, and 7 to about me. Any other value,
                // such as 0, goes to the document list.
                switch (lastStage) {
                    default:
                        initialClass = DocumentListActivity.class;
                        break;
                    case 2:
                    case 4:
                        initialClass = SelectVehicleServiceActivity.class;
                        break;
                    case 1:
                        // Stage 1 depends on the stored company id: an empty one sends the user to
                        // the referral screen first, otherwise straight to personal documents.
                        if (SessionManager.getString("SR_COMPANY_ID", OTPRegisterActivity.this).isEmpty()) {
                            initialClass = ReferralRegisterActivity.class;
                        } else {
                            initialClass = PersonalDocActivity.class;
                        }
                        break;
                    case 3:
                        initialClass = PersonalDocActivity.class;
                        break;
                    case 5:
                        initialClass = VehicleDocActivity.class;
                        break;
                    case 6:
                    case 8:
                        initialClass = DocSummaryActivity.class;
                        break;
                    case 7:
                        initialClass = AboutMeActivity.class;
                        break;
                }
                Intent intent = new Intent(OTPRegisterActivity.this, initialClass);
                // The extra is fixed at -7 for every stage. finish() is not called, so this screen
                // stays on the stack beneath the one started.
                intent.putExtra("REQUEST_ID", -7);
                startActivity(intent);
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String msg) {
                progressDialog
                        .dismiss();
                Toast.makeText(
                        OTPRegisterActivity.this, msg, Toast.LENGTH_LONG
                ).show();
                // The server message is also treated as a lockout notice. If its last word is not
                // an HH:mm:ss time, the attempt is only logged and the inputs stay enabled.
                startResendLockout(msg);
                eventLogger.logEvent("APP_SR_VERIFY_OTP_FAILED");
                registrationService.logOtpVerification(
                        SessionManager.getString("SR_COUNTRY_CODE", OTPRegisterActivity.this),
                        SessionManager.getString("SR_PHONE", OTPRegisterActivity.this),
                        SessionManager.getString("SR_LANGUAGE", OTPRegisterActivity.this),
                        "Failed",
                        SessionManager.getString("APP_VERSION", OTPRegisterActivity.this)
                );
            }

            @Override
            public void onSessionExpired()
            {
                progressDialog.dismiss();
                MqttManager.disconnect(OTPRegisterActivity.this);
                SessionManager.clear(OTPRegisterActivity.this);

                startActivity(LaunchActivity.createIntent(OTPRegisterActivity.this));
                finish();
            }
        }, phone, countryCode, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 200 that carries data is handled. The SMS body
        // is read from the SMS Retriever message extra and handed to autoFillOtp.
        if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
            autoFillOtp(data.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE"));
        }
    }

    /**
     * Empty, so the back key does nothing here; the go-back view is the route to phone entry.
     */
    @Override
    public void onBackPressed()
    {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_otp);

        otpDescriptionText = findViewById(R.id.textView32);
        resendCountdownText = findViewById(R.id.textView33);
        resendLink = findViewById(R.id.textView34);
        otpView = findViewById(R.id.otpPinView);
        nextButton = findViewById(R.id.next_btn);
        goBackView = findViewById(R.id.go_back_iv);
        progressLayout = findViewById(R.id.progress_item);
        headerImage = findViewById(R.id.imageView32);
        questionMarkView = findViewById(R.id.question_mark_iv);
        // Read once at creation; every later request and verification on this screen reuses these
        // values.
        phone = SessionManager.getString("SR_PHONE", this);
        phoneCode = SessionManager.getString("SR_PHONE_CODE", this);
        countryCode = SessionManager.getString("SR_COUNTRY_CODE", this);

        startSmsRetriever();
        eventLogger = new AnalyticsTracker(this);
        registrationService = new RegistrationService(this);

        RegisterPhoneActivity.setupLanguageMenu(headerImage, this);
        RegisterPhoneActivity.bindHelpView(questionMarkView, "SR_OTP_CAPTURE_SC", this);

        new ProgressBarHelper(progressLayout, 11, this);

        // Next stays disabled until the text watcher sees exactly four characters.
        nextButton.setEnabled(false);
        nextButton.setAlpha(0.5F);

        // The description shows the dialling code directly followed by the phone number, with no
        // separator.
        otpDescriptionText.setText(String.format(getResources().getString(R.string.srr_otp_des), phoneCode + phone));

        resendLink.setOnClickListener(v -> requestOtp(phone, countryCode));

        otpView.setOnEditorActionListener((v, actionId, event) -> {
            // Either a hardware Enter key or the IME Done action triggers verification, whatever
            // the entered length. Returning false lets default editor handling continue.
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
                verifyOtp(phone, countryCode, otpView.getText().toString());
            }
            return false;
        });

        otpView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly four characters enables next. Any other length, shorter or longer,
                // disables it again, for example after a deletion.
                if (s.length() == 4) {
                    nextButton.setEnabled(true);
                    nextButton.setAlpha(1F);
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setAlpha(0.5F);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        nextButton.setOnClickListener(v -> verifyOtp(phone, countryCode, otpView.getText().toString()));

        // Going back starts phone entry as a new activity rather than finishing this one.
        goBackView.setOnClickListener(v -> startActivity(new Intent(this, RegisterPhoneActivity.class)));

        // The first countdown starts on creation, and its onFinish is what makes the resend link
        // visible.
        startResendCountdown();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
