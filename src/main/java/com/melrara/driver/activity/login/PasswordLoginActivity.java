/*
 * Runs the password step of driver sign-in: typing enables the continue button, and that button or
 * the keyboard's enter/done action sends the trimmed password through AuthRepository. The request
 * also carries device details, the app version and a travel flag. A login status of "A" records
 * analytics and a login attempt, then sends acceptTerms, which marks the shift as IN and leads
 * either to the terms screen or to a core-config load. The core-config load records the driver ID
 * and opens the splash screen; any other status opens the device-block screen. Each network step
 * shows its own progress dialog, and the static helpers build the device description sent with the
 * login.
 */
package com.melrara.driver.activity.login;

import app.util.DialogUtil;
import app.util.RegistrationService;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import base.BaseActivity2;

import app.analytics.AppConfig;
import app.service.AuthRepository;
import app.service.CoreConfigApi;
import app.service.DriverShiftDomain;
import app.service.LanguageService;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.iid.FirebaseInstanceId;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.request.Auth.DriverAuthTC;
import com.melrara.driver.repository.api.request.Auth.DriverLoginModel;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.response.LoginResponse;
import com.melrara.driver.repository.cache.ShiftStatusCache;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;

import callback.ApiCallback;


import analytics.AnalyticsTracker;

import logging.AppLogger;

import session.SessionManager;

import trip.TripManager;

/**
 * The view fields below are injected by ButterKnife.bind in onCreate, so they are null until that
 * call has run.
 */
public class PasswordLoginActivity extends BaseActivity2 {
    @BindView(R.id.login_continue_pw_btn)
    CardView loginContinuePwBtn;
    @BindView(R.id.login_password_et)
    EditText loginPasswordEt;
    @BindView(R.id.pw_login_back)
    ImageView pwLoginBack;
    @BindView(R.id.invalid_title) TextView invalid_title;
    @BindView(R.id.reset_password_btn) TextView reset_password_btn;
    @BindView(R.id.show_password_btn) ImageView showpasswordBtn;

    /**
     * Flipped on each tap of the show-password button; false means the next tap reveals the text
     * and true means it masks it again.
     */
    private boolean passwordVisible = false;

    AnalyticsTracker analytics;
    RegistrationService loginLogger;

    /**
     * Opened in onCreate on the "LoggedInDriverIDs" file. It holds a JSON array of driver IDs
     * under "DriverIdList", which getStoredDriverIds reads and saveDriverId rewrites.
     */
    private SharedPreferences loggedInDriversPrefs;

    /**
     * Sent as the code of the acceptTerms request, alongside the driver ID.
     */
    private final String termsCode = "TERMS_AND_CONDITIONS";

    public static Intent createIntent(Context context) {
        return new Intent(context, PasswordLoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_login_password);
        ButterKnife.bind(this);
        analytics = new AnalyticsTracker(this);

        loginLogger = new RegistrationService(this);

        // Asks the keyboard to appear for the password field; SHOW_IMPLICIT lets the system
        // decline if the user did not explicitly request input.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(loginPasswordEt, InputMethodManager.SHOW_IMPLICIT);

        // The button stays disabled until the first edit to the password field, whose watcher
        // turns it on.
        loginContinuePwBtn.setEnabled(false);

        loggedInDriversPrefs = getSharedPreferences("LoggedInDriverIDs", Context.MODE_PRIVATE);

        pwLoginBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        loginPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit restores full opacity and enables the button. If the edit leaves the
                // field empty, updateLoginUi("reset") then dims and disables it again, so deleting
                // the last character ends with the button off.
                loginContinuePwBtn.setAlpha(1f);
                showpasswordBtn.setEnabled(true);
                loginContinuePwBtn.setEnabled(true);

                if (charSequence.length() == 0)
                    updateLoginUi("reset");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        showpasswordBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The transformation method controls masking: HideReturnsTransformationMethod
                // shows the characters and PasswordTransformationMethod hides them, and the icon
                // is swapped to match.
                if(!passwordVisible){
                    showpasswordBtn.setImageResource(R.drawable.login_activity_visibility);
                    loginPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = true;
                }else{
                    showpasswordBtn.setImageResource(R.drawable.login_activity_visibility_off);
                    loginPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible = false;
                }
            }
        });

        reset_password_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                startActivity(ContactLoginActivity.createIntent(PasswordLoginActivity.this));
            }
        });

        loginContinuePwBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are trimmed before sending, so "abc " is submitted
                // as "abc".
                String password = loginPasswordEt.getText().toString().trim();
                loginWithPassword(password);
            }
        });

        loginPasswordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Fires on an enter-key event or the IME done action. Returning false leaves the
                // action unconsumed, so the editor's default handling still runs.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    String password = loginPasswordEt.getText().toString().trim();
                    loginWithPassword(password);
                }
                return false;
            }
        });
    }

    /**
     * Receives the result of the shift update sent after terms are accepted. "IN" caches shift
     * status 1 and any other status caches 2; start, complete and error results are ignored.
     */
    private ApiCallback<String> shiftStatusCallback = new ApiCallback<String>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String status) {
            if ("IN".equals(status)) {
                ShiftStatusCache.getInstance(PasswordLoginActivity.this).updateShiftStatus(1);
            } else {
                ShiftStatusCache.getInstance(PasswordLoginActivity.this).updateShiftStatus(2);
            }
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onError(String error) {

        }

        @Override
        public void onSessionExpired() {
            Toast.makeText(PasswordLoginActivity.this, "SessionExpired", Toast.LENGTH_LONG).show();
            MqttManager.disconnect(PasswordLoginActivity.this);
            SessionManager.clear(PasswordLoginActivity.this);
            startActivity(LaunchActivity.createIntent(PasswordLoginActivity.this));
            finish();
        }
    };

    /**
     * Sends the session's "Id" value with termsCode to acceptTerms. Success moves the driver on
     * toward the terms screen or the main app.
     */
    private void checkTermsAndConditions() {
        // The dialog is shown here and again in onStart. It is dismissed by the request-failed,
        // failed, success, error, session-expired, warning and notice callbacks.
        ProgressDialog progressDialog = ProgressDialog.show(PasswordLoginActivity.this, "", "Loading...", true);
        DriverAuthTC model = new DriverAuthTC();
        model.setDriver_id(SessionManager.getString("Id", PasswordLoginActivity.this));
        model.setCode(termsCode);

        new AuthRepository(this).acceptTerms(new ApiCallback() {
            @Override
            public void onRequestFailed() {
                progressDialog.dismiss();
            }

            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onFailed(String s) {
                progressDialog.dismiss();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(Object response) {
                progressDialog.dismiss();
                Log.d("PasswordLoginActivity", response.toString());
                Log.d("CYBER", "agreetermscond Success");

                // The shift update to IN with force_offline false is sent on every success,
                // whichever branch below is taken.
                DriverShiftRequest driverShiftRequest = new DriverShiftRequest();
                driverShiftRequest.setForce_offline(false);

                DriverShiftDomain domain = new DriverShiftDomain(PasswordLoginActivity.this);
                domain.updateDriverShift(shiftStatusCallback, driverShiftRequest, "IN");
                // A response of "204", compared without case, means nothing is left to accept and
                // core config is loaded. Any other text is saved as "tc_message" and the terms
                // screen is opened to show it.
                if(response.toString().equalsIgnoreCase("204")){
                    Log.d("CYBER", "calling getCoreConfig");
                    loadCoreConfig(SessionManager.getString("Security_token", getApplicationContext()), SessionManager.getString("Id", getApplicationContext()));
                } else {
                    SessionManager.putString("tc_message", response.toString(), PasswordLoginActivity.this);
                    startActivity(TermsConditionsLoginActivity.createIntent(PasswordLoginActivity.this));
                }

            }

            @Override
            public void onError(String s) {
                progressDialog.dismiss();
                DialogUtil.showMessage(PasswordLoginActivity.this, "Error", s);
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                Toast.makeText(PasswordLoginActivity.this, "Session expired! TC", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onWarning(String s) {
                progressDialog.dismiss();
            }

            @Override
            public void onNotice(String s) {
                progressDialog.dismiss();
            }
        }, model);
    }

    /**
     * Upper-cases the first letter after the start or after any whitespace and leaves every other
     * character unchanged. The flag resets only on whitespace, so "1plus x" becomes "1Plus X",
     * because '1' is copied while the flag stays set. Null or empty input is returned as is.
     */
    private static String capitalizeWords(String value) {
        if (TextUtils.isEmpty(value)) return value;

        char[] chararray = value.toCharArray();
        boolean isPreviousSpace = true;

        StringBuilder builder = new StringBuilder();

        for (char c : chararray) {
            if (isPreviousSpace && Character.isLetter(c)) {
                isPreviousSpace = false;
                builder.append(Character.toUpperCase(c));
            } else {
                if (Character.isWhitespace(c)) {
                    isPreviousSpace = true;
                }

                builder.append(c);
            }
        }

        return builder.toString();
    }

    /**
     * Fetches core config for the given token and driver. Only success moves on; error and session
     * expiry just close the dialog and leave the user on this screen.
     */
    private void loadCoreConfig(String securityToken, String driverId) {
        ProgressDialog progressDialog = ProgressDialog.show(PasswordLoginActivity.this, "", "Loading...", true);

        new CoreConfigApi(PasswordLoginActivity.this).getCoreConfig(new ApiCallback() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(Object o) {
                progressDialog.dismiss();

                // saving the driver id to the shared preferences
                saveDriverId(driverId);

                LanguageService languageService = new LanguageService(PasswordLoginActivity.this);
                // The language update is started without waiting for it, and every callback is
                // empty, so its result never affects navigation.
                languageService.updateLanguage(new ApiCallback<Boolean>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Boolean isSuccess) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String error) {

                    }

                    @Override
                    public void onSessionExpired() {

                    }
                });

                startActivity(SplashActivity.createIntent(PasswordLoginActivity.this));
                finish();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
            }
        }, securityToken, driverId);
    }

    /**
     * The prefix test is case-sensitive. With manufacturer "abc" and model "abc x1" the model
     * alone is used, giving "Abc X1"; with model "X1" the result is "Abc X1" built from both
     * parts.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    /**
     * Reads one line of /proc/meminfo, whose first line is the total memory in kilobytes. It
     * scales to the largest unit above 1 and formats with at most two decimals. For 3825312 KB,
     * that is 3735.66 MB and 3.65 GB, so "3.65 GB" is returned. An IOException gives "".
     */
    public static String getTotalMemory(){
        DecimalFormat df = new DecimalFormat("#.##");
        double ramMB = 0;
        double ramGB = 0;
        double ramTB = 0;
        RandomAccessFile reader = null;
        String load = "";
        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            load = reader.readLine();
            // Keeps the last run of digits on the line, which is the kilobyte count.
            Matcher m = Pattern.compile("(\\d+)").matcher(load);
            String value = "";
            while (m.find()) {
                value = m.group(1);
            }
            reader.close();

            double totRam = Double.parseDouble(value);
            //Convert the size to Mb
            ramMB = totRam / 1024;
            ramGB = totRam / (1024*1024);
            ramTB = totRam / (1024*1024*1024);


            // The thresholds are strict: exactly 1024 KB gives ramMB of 1, which is not above 1,
            // so "1024 KB" is returned.
            if(ramTB > 1){
                return df.format(ramTB).concat(" TB");
            }else if(ramGB > 1){
                return df.format(ramGB).concat(" GB");
            }else if(ramMB > 1){
                return df.format(ramMB).concat(" MB");
            }else{
                return df.format(totRam).concat(" KB");
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * Parses the stored JSON array of driver IDs. When nothing has been stored the default "0" is
     * not an array, so parsing fails and the empty list created above is returned.
     */
    private ArrayList<String> getStoredDriverIds() {
        ArrayList<String> driverIdList = new ArrayList<String>();

        try {
            String driverIds = loggedInDriversPrefs.getString("DriverIdList", "0");
            Log.d("LangSel - 2", driverIds);
            Type targetListType = new com.google.gson.reflect.TypeToken<ArrayList<String>>() {
            }.getType();
            driverIdList = (ArrayList<String>) new Gson().fromJson(driverIds, targetListType);
        } catch (Exception ex) {
            // unreadable stored list: fall back to the empty list
        }

        return driverIdList;
    }

    /**
     * Returns "" when READ_PHONE_STATE is not granted and the IMEI when it is non-empty. Otherwise
     * it returns Build.SERIAL, and "not_found" if any exception is thrown along the way.
     */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            String imei = telephonyManager.getDeviceId();
            Log.e("imei", "=" + imei);
            if (imei != null && !imei.isEmpty()) {

                return imei;
            } else {
                return android.os.Build.SERIAL;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "not_found";
    }

    /**
     * Builds the login request and sends it with the app version. The progress dialog is closed by
     * every callback except onComplete.
     */
    private void loginWithPassword(String password) {
        ProgressDialog progressDialog = ProgressDialog.show(PasswordLoginActivity.this, "", "Loading...", true);

        // The ANDROID_ID value is stored as "DeviceId" and assigned to AppConfig.fcmToken. The
        // Firebase token is stored separately as "FCM_TOKEN_ID" and sent as the device token.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        AppConfig.fcmToken = android_id;

        SessionManager.putString("DeviceId", android_id, PasswordLoginActivity.this);
        String deviceToken = FirebaseInstanceId.getInstance().getToken();
        SessionManager.putString("FCM_TOKEN_ID", deviceToken, PasswordLoginActivity.this);

        DriverLoginModel driverModel = new DriverLoginModel();
        // Login is keyed by the driver ID from TripManager, and the phone is sent as 0.
        driverModel.setPhone(0);
        driverModel.setDriverId(TripManager.getInstance().getDriverId());
        driverModel.setPassword(password);
        driverModel.setDevice(android_id);
        driverModel.setDeviceToken(deviceToken);
        driverModel.setDeviceType("1");
        driverModel.setBiddingEnabled(true);
        // DeviceInfo is an inner class, so it needs an enclosing DriverLoginModel instance; this
        // second model serves only that purpose and is not sent.
        DriverLoginModel model = new DriverLoginModel();
        DriverLoginModel.DeviceInfo deviceInfo = model.new DeviceInfo();
        deviceInfo.setModel(getDeviceName());
        deviceInfo.setOsVersion(Build.VERSION.RELEASE);
        // getDeviceId is called twice, so the device ID and IMEI fields carry the same value.
        deviceInfo.setDeviceId(getDeviceId(this));
        deviceInfo.setImei(getDeviceId(this));
        deviceInfo.setMemory(getTotalMemory());
        driverModel.setDeviceInfo(deviceInfo);
        Log.d("LOGIN_DEVICE_INFO", "device info: " +
                deviceInfo.getModel() + " " +
                deviceInfo.getOsVersion() + " " +
                deviceInfo.getDeviceId() + " " +
                deviceInfo.getMemory());


        // The version is sent as name and code joined by an underscore, such as "2.3_41". It stays
        // "" if the package lookup fails.
        String versionName = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName + "_" + packageInfo.versionCode;
            AppLogger.d("OLDWAY", " versionName : " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Log.i("PasswordLoginActivity", "loginPassword getTravelState: ");
        // 1 while the current trip is in travel state 2 or 9, else 0
        int currentTravelStatus = 0;
        // The trip must also have an ID above 0, so a trip with ID 0 in travel state 2 still sends
        // 0.
        if (TripManager.getInstance().getCurrentTrip() != null
                && TripManager.getInstance().getCurrentTrip().getTripId() > 0
                && (TripManager.getInstance().getCurrentTrip().getTravelState() == 2 ||
                TripManager.getInstance().getCurrentTrip().getTravelState() == 9)) {
            currentTravelStatus = 1;
        }
        driverModel.setTravelStatus(currentTravelStatus);

        new AuthRepository(this).loginWithPassword(new ApiCallback() {
            @Override
            public void onInvalidInput() {
                progressDialog.dismiss();
                // A password of the wrong length shows the invalid-password title, the same as
                // onFailure and onError.
                updateLoginUi("password");
            }

            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onFailure(String s) {
                progressDialog.dismiss();
                updateLoginUi("password");
                Toast.makeText(PasswordLoginActivity.this, s, Toast.LENGTH_SHORT).show();
                analytics.trackEvent("REGISTERED_LOGIN_PWD_FAILED");
                loginLogger.logLoginAttempt(SessionManager.getString("SR_DRIVER_ID", PasswordLoginActivity.this), "failed", SessionManager.getString("APP_VERSION", PasswordLoginActivity.this));
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(Object response) {
                progressDialog.dismiss();
                LoginResponse loginResponse = (LoginResponse) response;
                // Only status "A" counts as a successful login. Any other status opens the
                // device-block screen with the response's support number, and the terms check is
                // skipped.
                String status = loginResponse.getStatus();
                if(status.equals("A")){
                    Log.d("OLDWAY", "Login Password Success");
                    sendCleverTapLogin();
                    analytics.trackEvent("REGISTERED_LOGIN_PWD_PASSED");
                    loginLogger.logLoginAttempt(SessionManager.getString("SR_DRIVER_ID", PasswordLoginActivity.this), "passed", SessionManager.getString("APP_VERSION", PasswordLoginActivity.this));
                    checkTermsAndConditions();
                }else{
                    openDeviceBlock(loginResponse.getSupportNumber());
                }
            }

            @Override
            public void onError(String s) {
                progressDialog.dismiss();
                updateLoginUi("password");
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
            }

            @Override
            public void onWarning(String s) {
                progressDialog.dismiss();
            }

            @Override
            public void onNotice(String s) {
                progressDialog.dismiss();
            }
        }, driverModel, versionName);

    }

    /**
     * String.matches needs the whole string to match, so only the exact value "password" shows the
     * invalid title. Every other value, such as "reset", hides the title and dims and disables the
     * continue button.
     */
    private void updateLoginUi(String s) {
        Log.d("PASS_ERROR", "login_ui_change: " + s);
        if(s.matches("password")){
            invalid_title.setVisibility(View.VISIBLE);
        }else{
            invalid_title.setVisibility(View.GONE);
            loginContinuePwBtn.setAlpha(0.5f);
            loginContinuePwBtn.setEnabled(false);
        }
    }

    /**
     * Appends the ID to the stored list without checking for an existing entry, so each login by
     * the same driver adds another copy. Errors while saving are printed and otherwise ignored.
     */
    private void saveDriverId(String driverId) {
        try {
            ArrayList<String> driverIdList = new ArrayList<String>();

            // getting the already saved driver ids
            driverIdList = getStoredDriverIds();

            // adding this login driver Id
            driverIdList.add(driverId);

            String updatedDriverIdListJsonStr = new Gson().toJson(driverIdList);
            SharedPreferences.Editor editor = loggedInDriversPrefs.edit();
            editor.putString("DriverIdList", updatedDriverIdListJsonStr);
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the session driver ID as both the Identity and DriverId profile fields of the
     * CleverTap login. A NullPointerException is logged instead of stopping the login flow.
     */
    private void sendCleverTapLogin(){
        try {
            HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
            profileUpdate.put("Identity", SessionManager.getDriverId(this));
            profileUpdate.put("DriverId", SessionManager.getDriverId(this));
            CleverTapAPI.getDefaultInstance(getApplicationContext()).onUserLogin(profileUpdate);

        }catch (NullPointerException e){
            Log.d("Err",e.getMessage());
        }

    }

    /**
     * Passes the support number to DeviceBlockActivity under the "supportNumber" extra; this
     * screen stays open beneath it.
     */
    private void openDeviceBlock(String s){
        Intent intent = new Intent(this, DeviceBlockActivity.class);
        intent.putExtra("supportNumber", s);
        startActivity(intent);
    }
}
