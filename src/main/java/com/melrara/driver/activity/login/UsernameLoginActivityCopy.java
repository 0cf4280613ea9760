/*
 * Takes a username and a country dialing code and asks AuthRepository.checkUsername where login
 * goes next. onCreate preselects the picker from the SIM or network country and keeps continue
 * disabled until the field is edited. Both the button and the keyboard's done or Enter action call
 * submitUsername. Its callback shows an inline error state for an unknown username, opens
 * PasswordLoginActivity or ContactLoginActivity, and reports other problems as a dialog or toast.
 * Each of these outcomes dismisses the progress dialog.
 */
package com.melrara.driver.activity.login;

import app.util.DialogUtil;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import base.BaseActivity2;

import com.google.android.material.button.MaterialButton;
import com.hbb20.CountryCodePicker;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.request.Auth.DriverAuthUsername;

import java.util.Locale;

import callback.ApiCallback;

import analytics.AnalyticsTracker;

import androidx.core.content.ContextCompat;

import app.service.AuthRepository;

public class UsernameLoginActivityCopy extends BaseActivity2 {
    EditText loginUsernameEt;
    TextView unerrorView;
    /**
     * unView and usernameTv carry the error styling alongside unerrorView. Every view field here
     * is filled by UsernameLoginActivityCopy_ViewBinding.
     */
    View unView;
    TextView usernameTv;
    MaterialButton loginContinueUnBtn;
    ImageView unNewloginBack;
    private String username;
    private AnalyticsTracker analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username_login);
        ButterKnife.bind(this);
        // Starts disabled, and the first edit in the field enables it.
        loginContinueUnBtn.setEnabled(false);
        analytics = new AnalyticsTracker(
                UsernameLoginActivityCopy.this); //analytics initialize


        CountryCodePicker ccp;
        ccp = (CountryCodePicker) findViewById(R.id.user_login_country_code_picker);
        // A code such as "ke" is uppercased to "KE" for the picker, and null leaves the picker's
        // default.
        if (getSimCountryCode(UsernameLoginActivityCopy.this) != null) {
            ccp.setCountryForNameCode(getSimCountryCode(UsernameLoginActivityCopy.this).toUpperCase(Locale.US));
        }
        unNewloginBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back arrow acts like the system back button.
                        onBackPressed();
                    }
                }
        );
        loginUsernameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Enables the button on every edit. If the field became empty, setErrorState("reset")
            // then disables it again and clears the error styling.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                loginContinueUnBtn.setEnabled(true);
                loginContinueUnBtn.setAlpha(1);
                if (s.length() == 0) {
                    setErrorState("reset");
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
        loginUsernameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits on an Enter key event or the done action. Returning false leaves the
                // event to default handling. Only the button path records REG_FLOW_LOGIN_CONTINUE.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    username = loginUsernameEt.getText().toString().trim();
                    submitUsername(username);
                }
                return false;
            }
        });
    }


    /**
     * Sends the trimmed username with the picker's code prefixed by a plus, so 91 becomes "+91".
     * No otp_login flag is set on this request.
     */
    private void submitUsername(final String username) {
        final ProgressDialog dialog = ProgressDialog.show(UsernameLoginActivityCopy.this, "", "Loading...", true);
        DriverAuthUsername username_request = new DriverAuthUsername();
        username_request.setUsername(username);
        CountryCodePicker ccp;
        ccp = (CountryCodePicker) this.findViewById(R.id.user_login_country_code_picker);
        ccp.getSelectedCountryNameCode();
        username_request.setCountry_code("+" + ccp.getSelectedCountryCode());
        // When the user picks another country, writes the new plus-prefixed code into this request
        // object.
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                String code = ccp.getSelectedCountryCode();
                Log.e("ESOS", "CCP " + code);
                username_request.setCountry_code("+" + code);
                Log.e("ESOS", "CCP ADDED CC " + username_request.getCountry_code());
            }
        });
        new AuthRepository(UsernameLoginActivityCopy.this).checkUsername(new ApiCallback() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onUsernameNotFound() {
                setErrorState("username");
                dialog.dismiss();
            }

            // The message argument of the two routing callbacks is not read. Which callback fires
            // alone decides the next screen.
            @Override
            public void onPasswordRequired(String message) {
                dialog.dismiss();
                startActivity(PasswordLoginActivity.createIntent(UsernameLoginActivityCopy.this));
            }

            @Override
            public void onContactRequired(String message) {
                dialog.dismiss();
                startActivity(ContactLoginActivity.createIntent(UsernameLoginActivityCopy.this));
            }

            @Override
            public void onError(String message) {
                dialog.dismiss();
                DialogUtil.showMessage(
                        UsernameLoginActivityCopy.this,
                        "Error",
                        message
                );
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onFailure(String message) {
                dialog.dismiss();
                Toast.makeText(UsernameLoginActivityCopy.this, message, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onSessionExpired() {
            }
        }, username_request);
    }

    /**
     * Only the exact string "username" matches the regex, and it shows the error text and marker
     * and turns the label red. Any other value hides both, restores the label colour to #000b38,
     * and disables continue at half opacity.
     */
    private void setErrorState(String type) {
        if (type.matches("username")) {
            unerrorView.setVisibility(View.VISIBLE);
            unView.setVisibility(View.VISIBLE);
            usernameTv.setTextColor(ContextCompat.getColor(UsernameLoginActivityCopy.this, R.color.red));

        } else {
            unerrorView.setVisibility(View.GONE);
            unView.setVisibility(View.GONE);
            usernameTv.setTextColor(Color.parseColor("#000b38"));
            loginContinueUnBtn.setEnabled(false);
            loginContinueUnBtn.setAlpha((float) 0.5);

        }
    }

    /**
     * Tries the SIM country first, then the network country unless the phone is CDMA. Each is
     * accepted only at two characters and returned lowercase, for example "IN" becomes "in". A
     * miss or any exception yields null.
     */
    public String getSimCountryCode(Context context) {
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String countryCodeValue = telManager.getSimCountryIso();
            if (countryCodeValue != null && countryCodeValue.length() == 2)
                return countryCodeValue.toLowerCase(Locale.US);
            if (telManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                countryCodeValue = telManager.getNetworkCountryIso();
                if (countryCodeValue != null && countryCodeValue.length() == 2)
                    return countryCodeValue.toLowerCase(Locale.US);
            }
        } catch (Exception e) {
        }
        return null;
    }
}
