/*
 * Runs the one-time-code screen for driver login and, in the other flow, for password-reset code
 * checks. The "flag" extra picks the path: "OTP_LOGIN_FLOW" sends the code to login, then the
 * terms check, the core config load and the splash screen; any other value validates the code and
 * opens the reset screen. In onCreate a remote config call sets the resend countdown. An SMS User
 * Consent request can return a message through onActivityResult, where the first four digits are
 * filled in and submitted. Each network step shows its own progress dialog and chains the next
 * step from its success callback.
 */
package com.melrara.driver.activity.login;

import analytics.AnalyticsTracker;
import app.analytics.AppConfig;
import app.service.AuthRepository;
import app.service.CoreConfigApi;
import app.service.DriverShiftDomain;
import app.service.LanguageService;
import app.service.ProfileDomain;
import app.service.SelfRegisterRepository;
import app.util.ErrorDialogHelper;
import app.util.DialogUtil;
import app.util.RegistrationService;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.activity.BaseActivity;

import callback.ApiCallback;


import com.chaos.view.PinView;
import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.request.Auth.DriverAuthResetPw;
import com.melrara.driver.repository.api.request.Auth.DriverAuthTC;
import com.melrara.driver.repository.api.request.Auth.DriverAuthValidateOtp;
import com.melrara.driver.repository.api.request.Auth.DriverLoginModel;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.response.LoginResponse;
import com.melrara.driver.repository.cache.ShiftStatusCache;

import trip.TripManager;

import country.CountryCodeUtils;

import session.SessionManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import location.LocationProvider;

import geo.LocationData;

import logging.AppLogger;

public class OtpLoginActivity extends BaseActivity {

    @BindView(R.id.otpPinView)
    PinView otpPinView;
    @BindView(R.id.loginButtonText)
    TextView loginButtonText;
    @BindView(R.id.loginConatctTv)
    TextView loginConatctTv;
    @BindView(R.id.loginOtpBtn)
    CardView loginOtpBtn;
    @BindView(R.id.loginOtpWarningTv)
    TextView loginOtpWarningTv;
    @BindView(R.id.loginOtpBack)
    ImageView loginOtpBack;

    @BindView(R.id.loginOtpTimer)
    TextView loginOtpTimer;

    @BindView(R.id.login_enter_password)
    TextView login_enter_password;

    @BindView(R.id.loginOtpresendBtn)
    TextView loginOtpresendBtn;

    /**
     * Contact text from the "contact" extra. It is shown in the description, sent as the mobile
     * number for a password reset, and passed to OTP verification tracking.
     */
    private String contact;
    /**
     * Compared against "OTP_LOGIN_FLOW" in every branch. Any other string sends codes to
     * verifyOtpForReset and resends to requestPasswordReset.
     */
    private String flow;
    /**
     * Length of the resend countdown in seconds. It stays 4 unless the countdown config call
     * succeeds and overwrites it from the "countdownTimer" preference.
     */
    private long countdownSeconds = 4;

    /**
     * When true, onCreate shows the link that switches to password login.
     */
    private Boolean passwordPath = false;

    AnalyticsTracker eventLogger;
    RegistrationService driverTracker;

    /**
     * Holds a JSON array of driver ids under the key "DriverIdList". It is read and written only
     * by getLoggedInDriverIds and saveLoggedInDriverId.
     */
    private SharedPreferences loggedInDriversPrefs;

    /**
     * The activity itself, used as the Context for the countdown config call and its dialogs.
     */
    private final Context appContext = OtpLoginActivity.this;

    public OtpLoginActivity() {
        contact = "";
        flow = "";
    }

    /**
     * Builds the launch intent with "passpath" fixed to false, so the password-login link stays
     * hidden.
     */
    public static Intent newIntent(Context context, String contact, String flag) {
        Intent intent = new Intent(context, OtpLoginActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("flag", flag);
        intent.putExtra("passpath", false);

        return intent;
    }

    /**
     * Same extras as newIntent, but the caller chooses whether the password-login link is shown.
     */
    public static Intent newIntentWithPasswordPath(Context context, String contact, String flag, Boolean presentPasswordPath) {
        Intent intent = new Intent(context, OtpLoginActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("flag", flag);
        intent.putExtra("passpath", presentPasswordPath);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_otp_login);
        Log.d("CYBER", "calling getCoreConfig");

        // Falls back to fixed coordinates when no usable location is stored
        LocationData current = LocationProvider.getLastLocation(OtpLoginActivity.this);
        // Any latitude and longitude other than 0,0 count as usable. A 0,0 or
        // missing reading uses the fixed pair.
        if (current != null && (current.latitude != 0 || current.longitude != 0)) {
            loadCountdownConfig(current.latitude, current.longitude);
        } else {
            loadCountdownConfig(6.9271, 79.8612);
        }

        ButterKnife.bind(this);
        eventLogger = new AnalyticsTracker(this);
        driverTracker = new RegistrationService(this);

        loggedInDriversPrefs = getSharedPreferences("LoggedInDriverIDs", Context.MODE_PRIVATE);

        // Without extras, contact and flow keep the "" set in the constructor, so the reset path
        // is taken.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            contact = bundle.getString("contact");
            flow = bundle.getString("flag");
            passwordPath = bundle.getBoolean("passpath");
        }

        if (passwordPath) {
            login_enter_password.setVisibility(View.VISIBLE);
        }

        if (flow.equals("OTP_LOGIN_FLOW")) {
            loginButtonText.setText(getResources().getString(R.string.otp_login_verify_and_continue));
        } else {
            loginButtonText.setText(getResources().getString(R.string.srr_verify_n_create_account));
        }

        // Asks for SMS User Consent. A message the user allows comes back through onActivityResult
        // with request code 201.
        subscribeForPushUpdates();

        loginConatctTv.setText(String.format(getResources().getString(R.string.srr_otp_des), contact));

        loginOtpBack.setOnClickListener(v -> onBackPressed());

        loginOtpBtn.setOnClickListener(v -> submitCode());

        // The warning is cleared first. A login resend restarts the countdown on success, while a
        // reset resend only shows the server's text.
        loginOtpresendBtn.setOnClickListener(v -> {
            loginOtpWarningTv.setVisibility(View.GONE);
            if (flow.equals("OTP_LOGIN_FLOW")) {
                resendOtp();
            } else {
                requestPasswordReset(contact);
            }
        });

        // Like the button, a bad entry shows the warning. Returning false lets the
        // default editor action still run.
        otpPinView.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                submitCode();
            }
            return false;
        });

        // The OTP screen is finished, so going back from password login does not return here.
        login_enter_password.setOnClickListener(v -> {
            startActivity(PasswordLoginActivity.createIntent(OtpLoginActivity.this));
            finish();
        });
    }

    /**
     * Requests the "OTP_COUNTDOWN_TIME" key for the given position. On success it starts the
     * resend countdown. On error it only shows a toast, so the timer is not started.
     */
    private void loadCountdownConfig(double lat, double lng) {
        // The dialog is shown at once, and onStart calls show again. Every callback path except
        // onStart dismisses it.
        ProgressDialog pd = ProgressDialog.show(appContext, "", "Loading...", true);

        SelfRegisterRepository service = new SelfRegisterRepository(appContext);

        String[] keys = {"OTP_COUNTDOWN_TIME"};

        ApiCallback<CountryCodeUtils> callback = new ApiCallback<CountryCodeUtils>() {
            @Override
            public void onStart() {
                pd.show();
            }

            @Override
            public void onSuccess(CountryCodeUtils result) {
                pd.dismiss();

                // The CountryCodeUtils result is not read. The seconds come from the
                // "countdownTimer" preference, parsed as a long.
                String remaining = SessionManager.getPref("countdownTimer", appContext);
                countdownSeconds = Long.parseLong(remaining);
                startResendTimer();
            }

            @Override
            public void onFinish() {
                pd.dismiss();
            }

            @Override
            public void onError(String msg) {
                pd.dismiss();
                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
            }

            // An expired session disconnects MQTT, clears the stored session and restarts at the
            // launch screen.
            @Override
            public void onSessionExpired() {
                pd.dismiss();
                MqttManager.disconnect(appContext);
                SessionManager.clearSession(appContext);
                startActivity(LaunchActivity.createIntent(appContext));
                finish();
            }
        };

        service.startSelfRegistration(callback, lat, lng, keys);
    }

    /**
     * A null sender means a message from any sender can be offered to the user. Both listeners
     * ignore their result.
     */
    private void subscribeForPushUpdates() {
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        Task<Void> task = client.startSmsUserConsent(null);

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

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

    /**
     * Fills the pin view from an allowed SMS and submits it at once, with no button press. Unlike
     * submitCode, it does not hide the warning.
     */
    private void extractOtpFromSms(String message) {
        // The empty alternative matches at any position, so find returns the first four
        // consecutive digits anywhere. For example, "code 987654 valid" yields "9876".
        Pattern pattern = Pattern.compile("(|^)\\d{4}");
        Matcher matcher = pattern.matcher(message);

        if (matcher.find()) {
            otpPinView.setText(matcher.group(0));
            if (flow.equals("OTP_LOGIN_FLOW")) {
                // Four matched digits always parse, so no catch is needed here. A match of "0042"
                // is still sent as 42.
                loginWithOtp(Integer.parseInt(otpPinView.getText().toString()));
            } else {
                verifyOtpForReset(Integer.parseInt(otpPinView.getText().toString()));
            }
        }
    }

    /**
     * Sends the entered code to this flow's check. An empty or non-digit entry throws
     * NumberFormatException, and the catch shows the warning. Leading zeros are lost: "0123" is
     * sent as 123.
     */
    private void submitCode() {
        try {
            if (flow.equals("OTP_LOGIN_FLOW")) {
                int code = Integer.parseInt(otpPinView.getText().toString());
                loginWithOtp(code);
            } else {
                int otpCode = Integer.parseInt(otpPinView.getText().toString());
                verifyOtpForReset(otpCode);
            }
            loginOtpWarningTv.setVisibility(View.GONE);
        } catch (Exception e) {
            loginOtpWarningTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the code with this device's identifiers and the app version to login. Status "A"
     * continues to the terms check, any other status opens the device-block screen, and errors
     * show the code warning.
     */
    private void loginWithOtp(int otp) {
        ProgressDialog pd = ProgressDialog.show(OtpLoginActivity.this, "", "Loading...", true);
        // The ANDROID_ID is stored in AppConfig.fcmToken and in the "DeviceId" preference, then
        // sent as the request's device. The Firebase instance token goes separately as the device
        // token.
        AppConfig.fcmToken = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SessionManager.savePref("DeviceId", AppConfig.fcmToken, OtpLoginActivity.this);
        String fcmId = FirebaseInstanceId.getInstance().getToken();
        SessionManager.savePref("FCM_TOKEN_ID", fcmId, OtpLoginActivity.this);

        DriverLoginModel request = new DriverLoginModel();
        // No phone number or password is sent. The driver is identified by TripManager's driver id
        // together with the code.
        request.setPhone(0);
        request.setDriverId(TripManager.getInstance().getDriverId());
        request.setPassword("");
        request.setOtp(otp);
        request.setDevice(AppConfig.fcmToken);
        request.setDeviceToken(fcmId);
        request.setDeviceType("1");
        request.setBiddingEnabled(true);

        // DeviceInfo is an inner class, so it needs an enclosing DriverLoginModel. The spare
        // instance serves only that purpose, and the info is attached to request.
        DriverLoginModel model = new DriverLoginModel();
        DriverLoginModel.DeviceInfo deviceInfo = model.new DeviceInfo();

        deviceInfo.setDeviceName(PasswordLoginActivity.getDeviceName());
        deviceInfo.setOsVersion(Build.VERSION.RELEASE);
        deviceInfo.setDeviceId(PasswordLoginActivity.getDeviceId(OtpLoginActivity.this));
        deviceInfo.setUniqueId(PasswordLoginActivity.getDeviceId(OtpLoginActivity.this));
        deviceInfo.setTotalMemory(PasswordLoginActivity.getTotalMemory());
        request.setDeviceInfo(deviceInfo);

        Log.d("LOGIN_DEVICE_INFO", "device info: " + deviceInfo.getDeviceName() + " " + deviceInfo.getOsVersion() + " " + deviceInfo.getDeviceId() + " " + deviceInfo.getTotalMemory());

        // Both strings stay "" if the package lookup fails, and login is then sent with an empty
        // version name.
        String versionName = "";
        String versionCode = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionCode = String.valueOf(packageInfo.versionCode);
            // Joins the version name and the numeric version code with an underscore.
            versionName = packageInfo.versionName + "_" + versionCode;
            AppLogger.debug("DRIVER_LOGIN_OTP", " versionName : " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.i("OtpLoginActivity", "loginWithOTP getTravelState: ");
        // 1 only while a trip exists and its travel state is 2 or 9
        request.setTravelStatus(TripManager.getInstance().getCurrentTrip() == null || TripManager.getInstance().getCurrentTrip().getTripId() <= 0 ||
                (TripManager.getInstance().getCurrentTrip().getTravelState() != 2 &&
                        TripManager.getInstance().getCurrentTrip().getTravelState() != 9) ? 0 : 1);
        Log.i("DRIVER_LOGIN_OTP REQ", "" + request);
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onStart() {
                pd.show();
            }

            @Override
            public void onSuccess(Object data) {
                pd.dismiss();
                LoginResponse response = (LoginResponse) data;
                // Only the exact status "A" counts as success. Any other status, including a
                // different case, goes to the device-block screen with the returned support
                // number.
                if (response.getStatus().equals("A")) {
                    Log.d("OLDWAY", "Login Password Success");
                    trackCleverTapLogin();
                    eventLogger.logEvent("REGISTERED_LOGIN_PWD_PASSED");
                    driverTracker.trackLoginResult(SessionManager.getPref("SR_DRIVER_ID", OtpLoginActivity.this), "passed", SessionManager.getPref("APP_VERSION", OtpLoginActivity.this));
                    checkTermsAndConditions();
                } else {
                    showDeviceBlocked(response.getSupportNumber());
                }
            }

            @Override
            public void onError(String message) {
                pd.dismiss();
                loginOtpWarningTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String message) {
                pd.dismiss();
                loginOtpWarningTv.setVisibility(View.VISIBLE);
                Toast.makeText(OtpLoginActivity.this, message, Toast.LENGTH_SHORT).show();
                eventLogger.logEvent("REGISTERED_LOGIN_PWD_FAILED");
                driverTracker.trackLoginAttempt(SessionManager.getPref("SR_DRIVER_ID", OtpLoginActivity.this), "failed", SessionManager.getPref("APP_VERSION", OtpLoginActivity.this));
            }

            @Override
            public void onFinish() {
            }

            // onComplete also dismisses the dialog and shows the code warning, just as onError
            // does.
            @Override
            public void onComplete() {
                pd.dismiss();
                loginOtpWarningTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onWarning(String message) {
                pd.dismiss();
            }

            @Override
            public void onNotice(String message) {
                pd.dismiss();
            }

            @Override
            public void onSessionExpired() {
                pd.dismiss();
            }
        };

        AuthRepository authRepo = new AuthRepository(this);
        authRepo.login(callback, request, versionName);
    }

    /**
     * Sends the "TERMS_AND_CONDITIONS" check for the stored driver id. Either login is completed
     * or the terms screen is opened with the returned text.
     */
    private void checkTermsAndConditions() {
        ProgressDialog pd = ProgressDialog.show(OtpLoginActivity.this, "", "Loading...", true);

        DriverAuthTC request = new DriverAuthTC();
        // The driver id is read from the "Id" preference, not from TripManager.
        request.setDriver_id(SessionManager.getPref("Id", OtpLoginActivity.this));
        request.setCode("TERMS_AND_CONDITIONS");

        ApiCallback callback = new ApiCallback() {
            @Override
            public void onStart() {
                pd.show();
            }

            @Override
            public void onSuccess(Object data) {
                pd.dismiss();
                Log.d("PasswordLoginActivity", data.toString());
                Log.d("CYBER", "agreetermscond Success");

                DriverShiftRequest shiftRequest = new DriverShiftRequest();
                shiftRequest.setForce_offline(false);
                // The shift update to "IN" (not forced offline) is sent on every success, before
                // the result is checked. It runs whether or not terms still need accepting, and
                // its result lands in shiftStatusCallback.
                new DriverShiftDomain(OtpLoginActivity.this).updateDriverShift(shiftStatusCallback, shiftRequest, "IN");

                // Only the literal result "204" counts as terms already accepted. Login then
                // completes with the stored security token and driver id.
                if (data.toString().equalsIgnoreCase("204")) {
                    Log.d("CYBER", "calling getCoreConfig");

                    completeLogin(
                            SessionManager.getPref("Security_token", getApplicationContext()),
                            SessionManager.getPref("Id", getApplicationContext())
                    );
                } else {
                    // Any other result is kept as "tc_message" for the terms screen to show. This
                    // activity is not finished.
                    SessionManager.savePref("tc_message", data.toString(), OtpLoginActivity.this);
                    startActivity(TermsConditionsLoginActivity.createIntent(OtpLoginActivity.this));
                }
            }

            @Override
            public void onError(String message) {
                pd.dismiss();
                DialogUtil.showMessage(OtpLoginActivity.this, "Error", message);
            }

            @Override
            public void onFailure(String message) {
                pd.dismiss();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onComplete() {
                pd.dismiss();
            }

            @Override
            public void onWarning(String message) {
                pd.dismiss();
            }

            @Override
            public void onNotice(String message) {
                pd.dismiss();
            }

            @Override
            public void onSessionExpired() {
                pd.dismiss();
                Toast.makeText(OtpLoginActivity.this, "Session expired! TC", Toast.LENGTH_SHORT).show();
            }
        };

        AuthRepository authRepo = new AuthRepository(this);
        authRepo.acceptTerms(callback, request);
    }

    /**
     * Loads the core config with the given token and id. Only on success does it record the id,
     * start the language update and move to the splash screen.
     */
    private void completeLogin(String securityToken, String driverId) {
        ProgressDialog pd = ProgressDialog.show(OtpLoginActivity.this, "", "Loading...", true);
        CoreConfigApi coreConfigApi = new CoreConfigApi(this);

        ApiCallback callback = new ApiCallback() {
            @Override
            public void onStart() {
                pd.show();
            }

            @Override
            public void onSuccess(Object data) {
                pd.dismiss();
                saveLoggedInDriverId(driverId);

                LanguageService languageService = new LanguageService(OtpLoginActivity.this);
                // The language update runs without waiting. Every callback is empty, and the
                // splash screen starts right after the call.
                languageService.updateLanguage(new ApiCallback<Boolean>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onError(String message) {
                    }

                    @Override
                    public void onSessionExpired() {
                    }
                });

                Intent intent = SplashActivity.createIntent(OtpLoginActivity.this);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(String message) {
                pd.dismiss();
            }

            @Override
            public void onSessionExpired() {
                pd.dismiss();
            }
        };

        coreConfigApi.getCoreConfig(callback, securityToken, driverId);
    }

    /**
     * Appends the id to the stored list and writes it back as JSON. An id already present is added
     * again. Any exception is printed and the stored list is left as it was.
     */
    private void saveLoggedInDriverId(String driverId) {
        try {
            ArrayList<String> driverList = new ArrayList<>();

            // This replaces the new empty list with the stored one, or an empty list when nothing
            // can be parsed.
            driverList = getLoggedInDriverIds();
            driverList.add(driverId);
            String jsonString = new Gson().toJson(driverList);

            SharedPreferences.Editor editor = loggedInDriversPrefs.edit();
            editor.putString("DriverIdList", jsonString);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<String> getLoggedInDriverIds() {
        ArrayList<String> driverList = new ArrayList<>();

        try {
            // With no stored list, the default "0" is not a JSON array. Gson throws, the catch
            // swallows it, and the empty list is returned.
            String allLoggedInDrivers = loggedInDriversPrefs.getString("DriverIdList", "0");
            Log.d("LangSel - 2", allLoggedInDrivers);
            Type listType = new TypeToken<ArrayList<String>>() {
            }.getType();
            driverList = new Gson().fromJson(allLoggedInDrivers, listType);
        } catch (Exception e) {
        }

        return driverList;
    }

    /**
     * Sends the same user id as both "Identity" and "DriverId" to CleverTap. A
     * NullPointerException here is logged and login carries on.
     */
    private void trackCleverTapLogin() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("Identity", SessionManager.getUserId(OtpLoginActivity.this));
            map.put("DriverId", SessionManager.getUserId(OtpLoginActivity.this));
            CleverTapAPI.getDefaultInstance(getApplicationContext()).onUserLogin(map);
        } catch (NullPointerException e) {
            Log.d("Err", e.getMessage());
        }
    }

    /**
     * Created with the activity, so it can be passed to the shift update in
     * checkTermsAndConditions.
     */
    private final ApiCallback<String> shiftStatusCallback = new ApiCallback<String>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String shiftStatus) {
            // "IN" stores 1 in the shift cache. Any other value, including null, stores 2.
            if ("IN".equals(shiftStatus)) {
                ShiftStatusCache shiftStatusCache = ShiftStatusCache.getInstance(OtpLoginActivity.this);
                shiftStatusCache.updateShiftStatus(1);
            } else {
                ShiftStatusCache shiftStatusCache = ShiftStatusCache.getInstance(OtpLoginActivity.this);
                shiftStatusCache.updateShiftStatus(2);
            }
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onError(String message) {
        }

        // Same sign-out as the countdown config expiry, with a long toast shown first.
        @Override
        public void onSessionExpired() {
            Toast.makeText(OtpLoginActivity.this, "SessionExpired", Toast.LENGTH_LONG).show();
            MqttManager.disconnect(OtpLoginActivity.this);
            SessionManager.clearSession(OtpLoginActivity.this);
            startActivity(LaunchActivity.createIntent(OtpLoginActivity.this));
            finish();
        }
    };

    /**
     * Hides the resend button while the timer label counts down, then swaps them back when the
     * countdown finishes.
     */
    private void startResendTimer() {
        loginOtpTimer.setVisibility(View.VISIBLE);
        loginOtpresendBtn.setVisibility(View.GONE);

        // Ticks every second over countdownSeconds times 1000 ms. With 90 seconds, that is 90000
        // ms in total.
        new CountDownTimer(countdownSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds are split into minutes and seconds. A tick at 65000 ms gives 65,
                // shown as " 01:05" after the resend text.
                long secondsLeft = millisUntilFinished / 1000;
                loginOtpTimer.setText(getResources().getString(R.string.srr_resend_code) + String.format(Locale.US, " %02d:%02d", secondsLeft / 60, secondsLeft % 60));
            }

            @Override
            public void onFinish() {
                // INVISIBLE rather than GONE keeps the label's space in the layout.
                loginOtpTimer.setVisibility(View.INVISIBLE);
                loginOtpresendBtn.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * Resends the login code by asking for login details for TripManager's driver id. Success
     * restarts the countdown.
     */
    private void resendOtp() {
        ProgressDialog pd = ProgressDialog.show(OtpLoginActivity.this, "", "Loading...", true);
        ProfileDomain profileDomain = new ProfileDomain(this);

        ApiCallback callback = new ApiCallback() {
            @Override
            public void onStart() {
                pd.show();
            }

            @Override
            public void onSuccess(Object data) {
                pd.dismiss();
                Toast.makeText(OtpLoginActivity.this, "OTP SENT!", Toast.LENGTH_SHORT).show();
                startResendTimer();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(String message) {
                pd.dismiss();
                // On error, username login is opened and the error dialog is shown on this
                // activity, which is not finished.
                Intent intent = UsernameLoginActivity.createIntent(OtpLoginActivity.this);
                startActivity(intent);
                ErrorDialogHelper.Companion.showError(OtpLoginActivity.this, message, "FAILED", 3);
            }

            @Override
            public void onSessionExpired() {
            }
        };

        profileDomain.getLoginDetails(callback, TripManager.getInstance().getDriverId());
    }

    /**
     * The parameter is the support number from the login response, not the contact field. This
     * activity stays open.
     */
    private void showDeviceBlocked(String contact) {

        Intent intent = new Intent(OtpLoginActivity.this, DeviceBlockActivity.class);
        intent.putExtra("supportNumber", contact);
        startActivity(intent);
    }

    /**
     * Validates the code for TripManager's driver id. On success it logs and tracks the pass, then
     * opens the reset screen. On error it tracks the failure and shows the code warning.
     */
    private void verifyOtpForReset(int code) {

        ProgressDialog pd = ProgressDialog.show(OtpLoginActivity.this, "", "Loading...", true);
        AppLogger.debug("OtpLoginActivity driver id", String.valueOf(TripManager.getInstance().getDriverId()));

        DriverAuthValidateOtp request = new DriverAuthValidateOtp();
        request.setDriver_id(TripManager.getInstance().getDriverId());
        request.setOtp(code);

        AuthRepository authRepo = new AuthRepository(this);

        ApiCallback<Object> callback = new ApiCallback<Object>() {
            @Override
            public void onStart() {
                pd.show();
            }

            @Override
            public void onSuccess(Object data) {
                pd.dismiss();
                eventLogger.logEvent("SR_FIRST_TIME_VERIFY_OTP_PASSED");
                driverTracker.trackOtpVerification(contact, SessionManager.getPref("SR_DRIVER_ID", OtpLoginActivity.this), "passed", SessionManager.getPref("APP_VERSION", OtpLoginActivity.this));
                Toast.makeText(OtpLoginActivity.this, "Success!", Toast.LENGTH_SHORT).show();
                // The checked code is handed to the reset screen, presumably for its reset
                // request. This activity stays open.
                Intent i = ResetPwLoginActivity.createIntent(OtpLoginActivity.this, code);
                startActivity(i);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(String message) {
                pd.dismiss();
                eventLogger.logEvent("SR_FIRST_TIME_VERIFY_OTP_FAILED");
                driverTracker.trackOtpVerification(contact, SessionManager.getPref("SR_DRIVER_ID", OtpLoginActivity.this), "failed", SessionManager.getPref("APP_VERSION", OtpLoginActivity.this));
                loginOtpWarningTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSessionExpired() {
            }
        };

        authRepo.validateOtp(callback, request);
    }

    /**
     * Used as the resend action in the reset flow. On success it shows the returned text, but the
     * countdown is not restarted, so the resend button stays visible.
     */
    private void requestPasswordReset(String contact) {
        ProgressDialog pd = ProgressDialog.show(OtpLoginActivity.this, "", "Loading...", true);

        DriverAuthResetPw request = new DriverAuthResetPw();
        request.setMobile(contact);

        AuthRepository authRepo = new AuthRepository(this);

        ApiCallback callback = new ApiCallback() {
            @Override
            public void onStart() {
                pd.show();
            }

            @Override
            public void onSuccess(Object data) {
                pd.dismiss();
                Toast.makeText(OtpLoginActivity.this, data.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String message) {
                pd.dismiss();
                Toast.makeText(OtpLoginActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String message) {
                pd.dismiss();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onComplete() {
                pd.dismiss();
            }

            @Override
            public void onWarning(String message) {
            }

            @Override
            public void onNotice(String message) {
            }

            @Override
            public void onSessionExpired() {
            }
        };

        authRepo.resetPassword(callback, request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 201 is the request code checked for the SMS consent result. The message is read with the
        // SMS Retriever's message extra key, and only when the result is OK and an intent is
        // present.
        if (requestCode == 201) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String otpMessage = data.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                extractOtpFromSms(otpMessage);
            }
        }
    }
}
