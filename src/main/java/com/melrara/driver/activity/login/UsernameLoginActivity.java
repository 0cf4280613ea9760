/*
 * Starts driver login from a username and a country dialing code. onCreate preselects the country
 * from the SIM or network and keeps the continue button disabled until text is typed. It also
 * routes continue, the keyboard's done or Enter action, help, register and back to their screens.
 * submitUsername sends the username to AuthRepository.checkUsername, and its callback picks the
 * next step: an inline error for an unknown username, the contact screen, or loadLoginDetails.
 * loadLoginDetails fetches the phone number and password flag for TripManager's user id and opens
 * OtpLoginActivity. Each request shows a progress dialog that its callbacks dismiss.
 */
package com.melrara.driver.activity.login;

import app.util.ErrorDialogHelper;
import app.util.DialogUtil;
import app.util.RegistrationService;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import base.BaseActivity2;

import com.hbb20.CountryCodePicker;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.self_register.RegisterPhoneActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.request.Auth.DriverAuthUsername;

import session.SessionManager;

import java.util.Locale;

import callback.ApiCallback;


import org.json.JSONObject;

import analytics.AnalyticsTracker;



import trip.TripManager;

import app.service.AuthRepository;
import app.service.ProfileDomain;

public class UsernameLoginActivity extends BaseActivity2 {
    EditText loginUsernameEt;
    TextView unerrorView;
    CardView loginContinueUnBtn;
    ImageView unNewloginBack;
    TextView app_version_tv;
    TextView by_proceeding_tv;
    LinearLayout register_btn;
    LinearLayout help_btn;

    /**
     * Holds the last trimmed username submitted, set by both the continue button and the editor
     * action.
     */
    private String username;
    /**
     * analytics records through trackEvent and eventTracker through logEvent. Both are built over
     * this activity in onCreate.
     */
    private AnalyticsTracker analytics;
    AnalyticsTracker eventTracker;
    /**
     * A RegistrationService, separate from the static SessionManager calls, used to log the
     * register start and the username on the password path.
     */
    RegistrationService sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_login);
        ButterKnife.bind(this);
        // Makes links in the consent text respond to taps, which a TextView does not do without a
        // movement method.
        by_proceeding_tv.setMovementMethod(LinkMovementMethod.getInstance());
        app_version_tv.setText("Version " + getAppVersion());
        // Starts disabled, and the text watcher enables it on the first edit.
        loginContinueUnBtn.setEnabled(false);
        analytics = new AnalyticsTracker(
                UsernameLoginActivity.this); //analytics initialize
        eventTracker = new AnalyticsTracker(
                UsernameLoginActivity.this); //analytics initialize

        sessionManager = new RegistrationService(UsernameLoginActivity.this);
        CountryCodePicker ccp;
        ccp = (CountryCodePicker) findViewById(R.id.user_login_country_code_picker);
        // getSimCountryCode returns a lowercase two-letter code such as "ke", which is uppercased
        // here to "KE" for the picker. When it returns null, the picker keeps its default country.
        // The method runs twice, querying TelephonyManager each time.
        if (getSimCountryCode(UsernameLoginActivity.this) != null) {
            ccp.setCountryForNameCode(getSimCountryCode(UsernameLoginActivity.this).toUpperCase(Locale.US));
        }
        unNewloginBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens LaunchActivity as a new screen without finishing this one.
                        startActivity(
                                new Intent(
                                        UsernameLoginActivity.this,
                                        LaunchActivity.class
                                )
                        );
                    }
                }
        );
        loginUsernameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Any edit enables the button at full opacity. If the edit leaves the field empty,
            // setErrorVisible("reset") then hides the error and disables the button again, so the
            // order of these two steps matters.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                loginContinueUnBtn.setEnabled(true);
                loginContinueUnBtn.setAlpha(1);
                if (s.length() == 0) {
                    setErrorVisible("reset");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        loginContinueUnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.trackEvent("REG_FLOW_LOGIN_CONTINUE");
                username = loginUsernameEt.getText().toString().trim();
                submitUsername(username);
            }
        });
        // Submits on a hardware Enter key event or the keyboard's done action. Returning false
        // leaves the event unconsumed, so default handling still runs. This path does not record
        // REG_FLOW_LOGIN_CONTINUE.
        loginUsernameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    username = loginUsernameEt.getText().toString().trim();
                    submitUsername(username);
                }
                return false;
            }
        });

        help_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(HelpNewActivity.createIntent(UsernameLoginActivity.this));
            }
        });

        // Logs the registration start with the language and app version from the session, and only
        // then clears the stored registration data and opens RegisterPhoneActivity.
        register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventTracker.logEvent("APP_SR_REGISTER");
                sessionManager.logRegistrationStart(
                    SessionManager.getString("SR_LANGUAGE",
                        UsernameLoginActivity.this),
                    SessionManager.getString("APP_VERSION",
                        UsernameLoginActivity.this));
                SessionManager.clearRegistration(UsernameLoginActivity.this);
                Intent intent = new Intent(UsernameLoginActivity.this, RegisterPhoneActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds "versionName_versionCode". For example, name 3.1 and code 42 give "3.1_42", shown as
     * "Version 3.1_42". If the package lookup fails, the stack trace is printed and the label
     * shows only "Version ".
     */
    private String getAppVersion() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return (pInfo.versionName + "_"
                    + pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reached from onPasswordRequired. It fetches login details for TripManager's user id, and on
     * success always opens OtpLoginActivity in OTP_LOGIN_FLOW mode. An error shows a FAILED dialog
     * and stays on this screen.
     */
    private void loadLoginDetails() {
        final ProgressDialog dialog = ProgressDialog.show(UsernameLoginActivity.this, "",
                "Loading...", true);
        new ProfileDomain(UsernameLoginActivity.this).getLoginDetails(
                new ApiCallback() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(String message) {
                        dialog.dismiss();
                        ErrorDialogHelper.Companion
                                .showError(UsernameLoginActivity.this, message, "FAILED",
                                        3);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        dialog.dismiss();
                        // These defaults stand when the reply is not a JSONObject or a key is
                        // missing: an empty phone and no password.
                        Boolean bool = false;
                        String phoneNo = "";
                        if (response instanceof JSONObject) {
                            // The log line reads phone first, so a reply without phone throws
                            // before isPasswordEnabled is read, and both defaults stand. For
                            // example, {"isPasswordEnabled":true} still yields false and "". The
                            // exception is swallowed.
                            try {
                                Log.i("OTPTHING",
                                        "bool " + ((JSONObject) response).getString("phone"));
                                bool = ((JSONObject) response).getBoolean("isPasswordEnabled");
                                phoneNo = ((JSONObject) response).getString("phone");
                            } catch (Exception ae) {

                            }
                        }
                        startActivity(OtpLoginActivity.newIntentWithPasswordPath(
                                UsernameLoginActivity.this,
                                phoneNo,
                                "OTP_LOGIN_FLOW", bool));
                    }

                    @Override
                    public void onSessionExpired() {
                    }
                },
                TripManager.getInstance().getUserId());
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, UsernameLoginActivity.class);
    }

    /**
     * Builds the check request from the trimmed username, otp_login set to true, and the picker's
     * dialing code with a plus, so a selected 254 is sent as "+254". The dialog is created first
     * so that every callback can dismiss it.
     */
    private void submitUsername(final String username) {
        final ProgressDialog dialog = ProgressDialog.show(
                UsernameLoginActivity.this,
                "",
                "Loading...",
                true
        );

        DriverAuthUsername username_request = new DriverAuthUsername();
        username_request.setUsername(username);
        username_request.setOtp_login(true);
        CountryCodePicker ccp;
        ccp = (CountryCodePicker) this.findViewById(R.id.user_login_country_code_picker);
        ccp.getSelectedCountryNameCode();
        username_request.setCountry_code("+" + ccp.getSelectedCountryCode());
        // Registered on each submit. When the user picks another country, it writes the new
        // plus-prefixed code into this request object.
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                String code = ccp.getSelectedCountryCode();
                Log.e("ESOS", "CCP " + code);
                username_request.setCountry_code("+" + code);
                Log.e("ESOS", "CCP ADDED CC " + username_request.getCountry_code());
            }
        });
        new AuthRepository(UsernameLoginActivity.this).checkUsername(
                new ApiCallback() {
                    // For an unknown username, it shows the inline error and keeps the typed text,
                    // and the continue button stays enabled.
                    @Override
                    public void onUsernameNotFound() {
                        setErrorVisible("username");
                        dialog.dismiss();
                    }

                    // Logs the trimmed field text with the app version, then hands off to
                    // loadLoginDetails, which opens its own progress dialog.
                    @Override
                    public void onPasswordRequired(String message) {
                        dialog.dismiss();
                        eventTracker.logEvent("REGISTERED_LOGIN_USERNAME");
                        sessionManager.logLoginUsername(
                                loginUsernameEt.getText().toString().trim(),
                                SessionManager.getString("APP_VERSION",
                                        UsernameLoginActivity.this)
                        );
                        loadLoginDetails();
                    }

                    // Stores the trimmed username under SR_DRIVER_ID so it is in the session
                    // before ContactLoginActivity starts.
                    @Override
                    public void onContactRequired(String message) {
                        dialog.dismiss();
                        SessionManager.putString(
                                "SR_DRIVER_ID",
                                loginUsernameEt.getText().toString().trim(),
                                UsernameLoginActivity.this
                        );
                        startActivity(ContactLoginActivity.createIntent(UsernameLoginActivity.this));
                    }

                    // onError shows a modal message dialog, while onFailure below only shows a
                    // short toast.
                    @Override
                    public void onError(String message) {
                        dialog.dismiss();
                        DialogUtil.showMessage(
                                UsernameLoginActivity.this,
                                "Error",
                                message
                        );
                    }

                    @Override
                    public void onFailure(String message) {
                        dialog.dismiss();
                        Toast.makeText(
                                UsernameLoginActivity.this, message,
                                Toast.LENGTH_SHORT
                        ).show();
                    }

                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSuccess(Object response) {
                    }

                    @Override
                    public void onSessionExpired() {
                    }
                },
                username_request
        );
    }

    /**
     * String.matches treats its argument as a regex that must match the whole value, so only
     * exactly "username" shows the error. Any other value, such as "reset", hides it and disables
     * continue at half opacity.
     */
    private void setErrorVisible(String type) {
        if (type.matches("username")) {
            unerrorView.setVisibility(View.VISIBLE);
        } else {
            unerrorView.setVisibility(View.GONE);
            loginContinueUnBtn.setEnabled(false);
            loginContinueUnBtn.setAlpha((float) 0.5);
        }
    }

    /**
     * Returns the SIM's two-letter country in lowercase, for example "GB" becomes "gb". Failing
     * that, non-CDMA phones fall back to the network country. Null means neither source gave a
     * two-letter value or TelephonyManager threw, in which case the exception is swallowed.
     */
    public String getSimCountryCode(Context context) {
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE
            );
            String countryCodeValue = telManager.getSimCountryIso();
            if (countryCodeValue != null && countryCodeValue.length() == 2) {
                return countryCodeValue.toLowerCase(Locale.US);
            }
            if (telManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                countryCodeValue = telManager.getNetworkCountryIso();
                if (countryCodeValue != null && countryCodeValue.length() == 2) {
                    return countryCodeValue.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
