/*
 * Runs the driver's password login screen: it builds a login request from the typed password and
 * device details and sends it through AuthRepository. On success it registers the driver with
 * CleverTap and calls acceptTerms. When that call succeeds it sends a shift update "IN", whose
 * result loginCallback caches. It then branches: a "204" body fetches core config and opens
 * LanguageSelectorDialog, and any other body is stored as tc_message before
 * TermsConditionsLoginActivity opens. Failed logins mark the password field red through
 * updateLoginUi("password"), and clearing the field resets it. The bound view fields are usable
 * only after ButterKnife.bind in onCreate.
 */
package com.melrara.driver.activity.login;

import app.util.DialogUtil;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import base.BaseActivity2;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.melrara.driver.activity.dialog.LanguageSelectorDialog;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.request.Auth.DriverAuthTC;
import com.melrara.driver.repository.api.request.Auth.DriverLoginModel;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.cache.ShiftStatusCache;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.analytics.AppConfig;
import app.service.AuthRepository;
import app.service.CoreConfigApi;
import app.service.DriverShiftDomain;

import session.SessionManager;

import callback.ApiCallback;


import trip.TripManager;

import logging.AppLogger;

public class PasswordLoginActivityCopy extends BaseActivity2 {

    /**
     * Gets the result of the shift update sent once the terms are accepted: "IN" is cached as 1,
     * any other value as 2.
     */
    private ApiCallback<String> loginCallback = new ApiCallback<String>() {
        @Override
        public void onSuccess(String status) {
            ShiftStatusCache.getInstance(PasswordLoginActivityCopy.this).updateShiftStatus("IN".equals(status) ? 1 : 2);
        }
    };
    /**
     * Records which transformation the show-password button applied last. It starts false, so the
     * first tap shows the text in plain form.
     */
    private boolean isPasswordVisible;
    /**
     * The bound view fields are set by PasswordLoginActivityCopy_ViewBinding when ButterKnife.bind
     * runs in onCreate. They are null before that and after unbind.
     */
    @BindView(R.id.login_password_et)
    EditText loginPasswordEt;
    @BindView(R.id.login_continue_pw_btn)
    MaterialButton loginContinuePwBtn;
    @BindView(R.id.showpassword_btn)
    ImageView showpasswordBtn;
    @BindView(R.id.password_tv)
    TextView passwordTv;
    @BindView(R.id.pwerror_view)
    RelativeLayout pwerrorView;
    @BindView(R.id.reset_password_btn)
    TextView reset_password_btn;
    @BindView(R.id.invalid_title)
    TextView invalid_title;
    @BindView(R.id.pw_view)
    View pwView;
    @BindView(R.id.pw_login_back)
    ImageView pwLoginBack;

    /**
     * Opened in onCreate with mode 0, which is Context.MODE_PRIVATE.
     */
    private SharedPreferences sharedPrefs;

    /**
     * Sends the session "Id" with the code TERMS_AND_CONDITIONS to acceptTerms. Every outcome
     * except onComplete dismisses the progress dialog, and only onSuccess moves the flow forward.
     */
    private void checkTermsAndConditions() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        DriverAuthTC driverAuthTC = new DriverAuthTC();
        driverAuthTC.setDriver_id(SessionManager.getString("Id", this));
        driverAuthTC.setCode("TERMS_AND_CONDITIONS");
        AuthRepository acceptRepo = new AuthRepository(this);
        // The callback is a raw ApiCallback, so onSuccess receives an Object, and the code reads
        // it only through toString().
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onStart() {

                progressDialog.show();
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                Toast.makeText(PasswordLoginActivityCopy.this, "Session expired! TC", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onAuthFailed() {
                progressDialog.dismiss();
            }

            @Override
            public void onMessage(String message) {
                progressDialog.dismiss();
            }

            @Override
            public void onNotice(String message) {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String errorMsg) {
                progressDialog.dismiss();
                 DialogUtil.showMessage(PasswordLoginActivityCopy.this, "Error",errorMsg);

            }

            // Left empty because each outcome callback already dismisses the dialog itself.
            @Override
            public void onComplete() {

            }

            @Override
            public void onFailure(String successMsg) {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object body) {
                progressDialog.dismiss();

                Log.d("PasswordLoginActivity", body.toString());
                Log.d("CYBER", "agreetermscond Success");
                // The shift update goes out before the branch below, so it is sent whatever the
                // body says. Its result arrives in loginCallback, not in this callback.
                DriverShiftRequest driverShiftRequest = new DriverShiftRequest();
                driverShiftRequest.setForce_offline(false);
                DriverShiftDomain shiftDomain = new DriverShiftDomain(PasswordLoginActivityCopy.this);
                shiftDomain.updateDriverShift(loginCallback, driverShiftRequest, "IN");

                // The check is a case-insensitive match on the whole string. A body of "204"
                // fetches core config, and any other text, such as terms wording, is treated as a
                // message for the terms screen.
                if (body.toString().equalsIgnoreCase("204")) {
                    Log.d("CYBER", "calling getCoreConfig");
                    fetchCoreConfig(SessionManager.getString("Security_token", PasswordLoginActivityCopy.this.getApplicationContext()),
                            SessionManager.getString("Id", PasswordLoginActivityCopy.this.getApplicationContext()));

                } else {
                    // This activity is not finished on this path, so it stays on the back stack
                    // under the terms screen.
                    SessionManager.putString("tc_message", body.toString(), PasswordLoginActivityCopy.this);
                    startActivity(TermsConditionsLoginActivity.createIntent(PasswordLoginActivityCopy.this));
                }
            }
        };

        acceptRepo.acceptTerms(callback, driverAuthTC);
    }

    /**
     * Uppercases the first letter at the start and after each whitespace character, leaving the
     * other characters as they are. Non-letters do not clear the flag. For example, "samsung
     * sm-g960f" becomes "Samsung Sm-g960f". A null or empty input is returned unchanged.
     */
    private static String capitalizeWords(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                // Skips the append below so the uppercased character is not added a second time.
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

    /**
     * Requests core config with the stored token and driver id. Only success leaves this screen:
     * it opens LanguageSelectorDialog and finishes this activity. Session expiry and errors just
     * dismiss the dialog and keep the user here.
     */
    private void fetchCoreConfig(String token, String driverId) {

        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        final CoreConfigApi api = new CoreConfigApi(PasswordLoginActivityCopy.this);
        ApiCallback<String> coreCallback = new ApiCallback<String>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String errorMsg) {
                    progressDialog.dismiss();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(String body) {
                progressDialog.dismiss();

                Intent intent = new Intent(PasswordLoginActivityCopy.this, LanguageSelectorDialog.class);
                startActivity(intent);
                finish();
            }
        };

        api.getCoreConfig(coreCallback, token, driverId);
    }

    /**
     * Uses the model alone when it already begins with the manufacturer, a case-sensitive check.
     * Otherwise it prefixes the capitalized manufacturer. For example, manufacturer "Google" with
     * model "Pixel 5" gives "Google Pixel 5". In that second branch the model itself is not
     * capitalized.
     */
    public static String getDeviceModel() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    /**
     * Reads only the first line of /proc/meminfo and scales its number to the largest unit whose
     * value exceeds 1. For example, "MemTotal: 2097152 kB" is 2048 MB and exactly 2 GB, so it
     * gives "2 GB". The "#.##" pattern drops trailing zeros. An IOException leaves the result as
     * "".
     */
    public static String getTotalMemory() {
        DecimalFormat precision_two = new DecimalFormat("#.##");
        String mem = "";
        try {
            double availableMem = 0.0;
            RandomAccessFile rt = new RandomAccessFile("/proc/meminfo", "r");
            String memLine = rt.readLine();
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(memLine);
            String memValue = "";
            // The loop keeps the last run of digits on the line. A "MemTotal: N kB" line has only
            // one.
            while (m.find()) {

                memValue = m.group(1);
            }
            rt.close();
            // /proc/meminfo reports sizes in kB
            availableMem = Double.parseDouble(memValue) / (1024.0);
            double availableMemGb = Double.parseDouble(memValue) / (1024.0 * 1024.0);
            double availableMemTb = Double.parseDouble(memValue) / (1024.0 * 1024.0 * 1024.0);

            // The comparisons are strict, so exactly 1 GB (1048576 kB) fails the GB test and falls
            // through to "1024 MB".
            if (availableMemTb > 1) {
                mem = precision_two.format(availableMemTb).concat(" TB");
            } else if (availableMemGb > 1) {
                mem = precision_two.format(availableMemGb).concat(" GB");
            } else if (availableMem > 1) {
                mem = precision_two.format(availableMem).concat(" MB");
            } else {
                mem = precision_two.format(Double.parseDouble(memValue)).concat(" KB");
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return mem;
    }



    /**
     * Returns "" when READ_PHONE_STATE is not granted. Otherwise it uses getDeviceId(), falls back
     * to Build.SERIAL when that is null or empty, and returns "not_found" if any exception is
     * thrown on the way.
     */
    public static String getDeviceImei(Context context) {
        String deviceUniqueIdentifier = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)) {

                return "";
            }

            deviceUniqueIdentifier = tm.getDeviceId();
            Log.e("imei", "=" + deviceUniqueIdentifier);
            if (null == deviceUniqueIdentifier || 0 == deviceUniqueIdentifier.length()) {
                deviceUniqueIdentifier = Build.SERIAL;
            }

        } catch (Exception e) {
            e.printStackTrace();
            deviceUniqueIdentifier = "not_found";
        }
        return deviceUniqueIdentifier;
    }

    /**
     * Collects the identifiers, device details, app version and travel status into a
     * DriverLoginModel, then sends it. AppConfig.fcmToken is set to ANDROID_ID, saved as DeviceId,
     * and sent as the device field. The Firebase instance token is saved as FCM_TOKEN_ID and sent
     * as deviceToken.
     */
    private void loginWithPassword(String password) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        AppConfig.fcmToken = android.provider.Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        SessionManager.putString("DeviceId", AppConfig.fcmToken, this);
        String token = FirebaseInstanceId.getInstance().getToken();
        SessionManager.putString("FCM_TOKEN_ID", token, this);
        DriverLoginModel driverLoginModel = new DriverLoginModel();
        // The phone is sent as 0; the driver is identified by the TripManager driver id.
        driverLoginModel.setPhone(0);
        driverLoginModel.setDriverId(TripManager.getInstance().getDriverId());
        driverLoginModel.setPassword(password);
        driverLoginModel.setDevice(AppConfig.fcmToken);

        driverLoginModel.setDeviceToken(token);

        driverLoginModel.setDeviceType("1");
        driverLoginModel.setBiddingEnabled(true);

        // DeviceInfo is an inner class, so it needs an enclosing DriverLoginModel instance, and a
        // new one is created just for that.
        DriverLoginModel.DeviceInfo deviceInfo = new DriverLoginModel().new DeviceInfo();

        deviceInfo.setDeviceModel(getDeviceModel());
        deviceInfo.setOsVersion(Build.VERSION.RELEASE);
        // The imei and deviceId fields both take the getDeviceImei result, which is computed
        // twice.
        deviceInfo.setImei(getDeviceImei(this));
        deviceInfo.setDeviceId(getDeviceImei(this));
        deviceInfo.setTotalMemory(getTotalMemory());

        driverLoginModel.setDeviceInfo(deviceInfo);
        Log.d("LOGIN_DEVICE_INFO", "device info: " + deviceInfo.getDeviceModel() + " " + deviceInfo.getOsVersion() + " " + deviceInfo.getImei() + " " + deviceInfo.getTotalMemory());
        // Formed as versionName + "_" + versionCode, so "1.0" with code 3 gives "1.0_3". It stays
        // "" if the package lookup fails, and it is passed to loginWithPassword as a separate
        // argument.
        String version = "";
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName + "_" + pInfo.versionCode;
            AppLogger.d("OLDWAY", " versionName : " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The travel status set below also needs a current trip with an id above 0. With no
        // current trip it is 0.
        Log.i("PasswordLoginActivityC", "loginPassword getTravelState: "
        );
        // 1 when the current trip is in travel state 2 or 9
        driverLoginModel.setTravelStatus((TripManager.getInstance().getCurrentTrip() != null && TripManager.getInstance().getCurrentTrip().getTripId() > 0) && (TripManager.getInstance().getCurrentTrip().getTravelState() == 2 || TripManager.getInstance().getCurrentTrip().getTravelState() == 9) ? 1 : 0);
        Log.i("OLDWAY REQ", "" + driverLoginModel.toString());

        AuthRepository loginRepo = new AuthRepository(this);

        // Auth failure, error and failure mark the password field red. Session expiry, message and
        // notice only dismiss the dialog. Success goes on to tracking and the terms check.
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
            }

            @Override
            public void onAuthFailed() {
                progressDialog.dismiss();
                updateLoginUi("password");
            }

            @Override
            public void onMessage(String successMsg) {
                progressDialog.dismiss();
            }

            @Override
            public void onNotice(String successMsg) {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String errorMsg) {
                progressDialog.dismiss();
                updateLoginUi("password");
                DialogUtil.showMessage(PasswordLoginActivityCopy.this, "Error",errorMsg);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFailure(String errorMsg) {
                progressDialog.dismiss();
                updateLoginUi("password");
                Toast.makeText(PasswordLoginActivityCopy.this, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object body) {
                progressDialog.dismiss();

                Log.d("OLDWAY", "Login Password Success");

                // CleverTap registration runs before the terms request, so it happens even if
                // acceptTerms later fails.
                trackUserLogin();
                checkTermsAndConditions();
            }
        };

        loginRepo.loginWithPassword(callback, driverLoginModel, version);
    }

    /**
     * Only the exact string "password" shows the error title, the pw view and the red label,
     * because matches() needs the whole input to fit the pattern. Any other status hides them,
     * restores the label color, and disables the continue button at half opacity.
     */
    private void updateLoginUi(String status) {
        Log.d("PASS_ERROR", "login_ui_change: " + status);
        if (status.matches("password")) {
            invalid_title.setVisibility(View.VISIBLE);
            pwView.setVisibility(View.VISIBLE);

            passwordTv.setTextColor(ContextCompat.getColor(this, R.color.red));
        } else {
            invalid_title.setVisibility(View.GONE);
            pwView.setVisibility(View.GONE);

            passwordTv.setTextColor(Color.parseColor("#000b38"));
            loginContinuePwBtn.setAlpha(.5f);
            loginContinuePwBtn.setEnabled(false);
        }
    }

    /**
     * Sends the session driver id as both Identity and DriverId to CleverTap. A
     * NullPointerException in this block is logged and does not stop the login flow.
     */
    private void trackUserLogin() {

        try {
            HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
            profileUpdate.put("Identity", SessionManager.getDriverId(PasswordLoginActivityCopy.this));
            profileUpdate.put("DriverId", SessionManager.getDriverId(PasswordLoginActivityCopy.this));
            CleverTapAPI.getDefaultInstance(getApplicationContext()).onUserLogin(profileUpdate);
        } catch (NullPointerException e) {
            Log.d("Err", e.getMessage());

        }

    }

    /**
     * setContentView must come before ButterKnife.bind, and bind must come before the listeners,
     * because the listeners use the bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_login);
        ButterKnife.bind(this);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(loginPasswordEt, InputMethodManager.SHOW_IMPLICIT);

        // The button stays disabled until the first text change enables it.
        loginContinuePwBtn.setEnabled(false);
        sharedPrefs = getSharedPreferences("LoggedInDriverIDs", 0);

        pwLoginBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        loginPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Any edit enables the button. Deleting the last character first enables it, then
            // updateLoginUi("reset") disables it again at alpha 0.5 and clears the error state.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                loginContinuePwBtn.setAlpha(1f);
                showpasswordBtn.setEnabled(true);
                loginContinuePwBtn.setEnabled(true);

                if (s.length() == 0) {
                    updateLoginUi("reset");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        showpasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between a plain-text transformation and password masking, and updates
                // the icon to match.
                if (!isPasswordVisible) {
                    showpasswordBtn.setImageResource(R.drawable.login_activity_visibility);

                    loginPasswordEt.setTransformationMethod(
                            HideReturnsTransformationMethod.getInstance());

                    isPasswordVisible = true;
                } else {
                    showpasswordBtn.setImageResource(R.drawable.login_activity_visibility_off);
                    loginPasswordEt.setTransformationMethod(
                            PasswordTransformationMethod.getInstance());

                    isPasswordVisible = false;
                }
            }
        });

        reset_password_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ContactLoginActivity.createIntent(PasswordLoginActivityCopy.this));
            }
        });


        // The password is trimmed before sending, so " abc " is sent as "abc".
        loginContinuePwBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithPassword(loginPasswordEt.getText().toString().trim());
            }
        });

        loginPasswordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either an Enter key event or the IME Done action starts a login. Returning false
                // lets the default editor-action handling still run.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    loginWithPassword(loginPasswordEt.getText().toString().trim());
                }
                return false;
            }
        });

    }
}
