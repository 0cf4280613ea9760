/*
 * Collects a mobile number and country code, then sends them as a DriverAuthResetPw through
 * AuthRepository.resetPassword; on success it stores the number and opens OtpLoginActivity in the
 * CONTACT_LOGIN_FLOW. The country picker's list comes from a JSON array stored in the session. Its
 * default is a stored name code or "LK", and a SIM or network country replaces that default when
 * one is found. Changing country refreshes the example-number hint, and each send reads the
 * picker's code at that moment. The login button also logs an analytics event and the entered
 * contact before sending; the keyboard's done or enter action only sends.
 */
package com.melrara.driver.activity.login;

import app.service.AuthRepository;
import app.util.RegistrationService;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import base.BaseActivity2;

import com.hbb20.CountryCodePicker;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.request.Auth.DriverAuthResetPw;

import country.CountryCodeUtils;

import session.SessionManager;

import java.util.Locale;

import callback.ApiCallback;

import org.json.JSONArray;
import org.json.JSONException;

import analytics.AnalyticsTracker;

public class ContactLoginActivity extends BaseActivity2 {
    /**
     * Used only to log the SR_FIRST_TIME_MOBILE event when the login button is pressed.
     */
    AnalyticsTracker firstTimeFlagStore;
    /**
     * On each button press, sends the entered contact, the stored driver ID and the app version
     * through logLoginContact, before the reset request.
     */
    RegistrationService loginRequestSender;
    /**
     * Set once in onCreate. The listener reaches it through ContactLoginActivity.this because
     * onCreate has a local String with the same name.
     */
    JSONArray countries;
    /**
     * Hint number shown after the srr_phone_eg text. It starts from SR_PHONE_EXAMPLE or
     * "771234567" and is replaced on each country change.
     */
    String examplePhone;
    @BindView(R.id.login_contact_et)
    EditText loginContactEt;
    /**
     * Holds the trimmed number from the last button press; the editor-action path sends without
     * updating it.
     */
    private String phoneNumber;
    @BindView(R.id.login_contact_btn)
    CardView loginContactBtn;
    @BindView(R.id.contact_error_tv)
    TextView contactErrorTv;
    @BindView(R.id.contact_login_back)
    ImageView contactLoginBack;
    @BindView(R.id.example)
    TextView example;

    public static Intent createIntent(Context context) {
        return new Intent(context, ContactLoginActivity.class);
    }

    /**
     * The progress dialog opened here is dismissed on both success and error. For a selected code
     * "44" and a number "7123456", the request carries "+44" and "7123456".
     */
    private void sendOtpRequest(String number) {
        final ProgressDialog progressDialog = ProgressDialog.show(ContactLoginActivity.this, "", "Loading...", true);
        // The picker is looked up on every send, so whichever country is selected at that moment
        // is the one used.
        final CountryCodePicker mCCPicker = (CountryCodePicker) findViewById(R.id.contact_login_country_code_picker);
        final DriverAuthResetPw mDriverAuthResetPw = new DriverAuthResetPw();
        mDriverAuthResetPw.setCountry_code("+" + mCCPicker.getSelectedCountryCode());
        mDriverAuthResetPw.setMobile(number);


        AuthRepository mAuthRepository = new AuthRepository(this);
        mAuthRepository.resetPassword(new ApiCallback<Object>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(Object response) {

                progressDialog.dismiss();

                // Stores the field's trimmed text as read when the response arrives, not the
                // number argument; the two differ if the field was edited while the request was in
                // flight.
                SessionManager.putString("SR_PHONE", loginContactEt.getText().toString().trim(), ContactLoginActivity.this);

                // The response object's toString becomes the toast text.
                Toast.makeText(ContactLoginActivity.this, response.toString(), Toast.LENGTH_SHORT).show();
                startActivity(OtpLoginActivity.newIntent(ContactLoginActivity.this, number, "CONTACT_LOGIN_FLOW"));
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                // Duration code 1 selects a short toast in showMessage.
                showMessage(error, 1);
            }

            @Override
            public void onComplete() {

            }
        }, mDriverAuthResetPw);
    }

    /**
     * Returns a lowercase two-letter ISO code, taking the SIM value first and then, on non-CDMA
     * phones, the network value. Every other outcome, including an exception from the telephony
     * service, returns regionCode, which stays null.
     */
    public String getSimCountryCode(Context context) {
        String regionCode = null;
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);

            // 1st preference for country code is sim card code
            final String simCountryIso = tm.getSimCountryIso();
            // Requiring exactly two characters sends empty or malformed values on to the next
            // source.
            if (simCountryIso != null && simCountryIso.length() == 2) {
                return simCountryIso.toLowerCase(Locale.US);
            }
            // 2nd preference: network country code, skipped on CDMA phones
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                final String networkCountryIso = tm.getNetworkCountryIso();
                if (networkCountryIso != null && networkCountryIso.length() == 2) {
                    return networkCountryIso.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
            // falls through to null
        }
        return regionCode;
    }

    /**
     * Duration code 2 gives a long toast and 1 a short one; any other value throws
     * IllegalArgumentException without showing anything.
     */
    public void showMessage(String msg, int dur) {

        switch (dur) {
            case 2:
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                break;
            default:
                throw new IllegalArgumentException("Duration not supported");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_login_phone);
        // Binding must come before any @BindView field is used; the example text and the listeners
        // below depend on it.
        ButterKnife.bind(this);
        firstTimeFlagStore = new AnalyticsTracker(this);
        loginRequestSender = new RegistrationService(this);

        final CountryCodePicker ccp = (CountryCodePicker) findViewById(R.id.contact_login_country_code_picker);


        // The stored string is parsed as a JSON array and converted by CountryCodeUtils into the
        // entries joined for the picker below.
        String countries = SessionManager.getString("SR_COUNTRIES", this);
        JSONArray jsonArray;
        String[] jsonArr;

        try {
            jsonArray = new JSONArray(countries);
            jsonArr = CountryCodeUtils.getCountryNameCodes(jsonArray);
        } catch (JSONException e) {
            // A parse failure leaves an empty array, so the picker's master list is built from no
            // entries.
            jsonArray = new JSONArray();
            jsonArr = CountryCodeUtils.getCountryNameCodes(jsonArray);
        }

        // The entries are joined with commas, so {"LK","IN"} becomes "LK,IN".
        ccp.setCustomMasterCountries(TextUtils.join(",", jsonArr));

        // The default comes from SR_COUNTRY_CODE, or "LK" when nothing is stored;
        // resetToDefaultCountry then makes it the current selection.
        ccp.setDefaultCountryUsingNameCode(SessionManager.getStringOrDefault("SR_COUNTRY_CODE", "LK", this));
        ccp.resetToDefaultCountry();

        // The stored example number is shown until a country change replaces it.
        examplePhone = SessionManager.getStringOrDefault("SR_PHONE_EXAMPLE", "771234567", this);

        // The hint is the srr_phone_eg string followed directly by the number, with no separator
        // added here.
        example.setText(getResources().getString(R.string.srr_phone_eg) + examplePhone);

        // Kept in a field so the country-change listener can look up example numbers.
        this.countries = jsonArray;

        //Get SIM country code
        String userCounty = getSimCountryCode(this);
        // This runs after the stored default is applied, so a detected SIM or network country
        // wins. The lookup returns codes such as "lk", which are upper-cased to "LK" for the
        // picker.
        if (userCounty != null) {
            ccp.setCountryForNameCode(userCounty.toUpperCase(Locale.US));
        }

        // A country change updates the example text. Each OTP request takes the country code
        // selected at the moment it is sent.
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                // countries is the array parsed above. It is empty if the stored JSON failed
                // to parse.
                examplePhone = CountryCodeUtils.getExampleNumber(ContactLoginActivity.this.countries, ccp.getSelectedCountryNameCode());
                example.setText(getResources().getString(R.string.srr_phone_eg) + examplePhone);

                String code = ccp.getSelectedCountryCode();
                Log.e("ESOS", "CCP " + code);
            }
        });

        loginContactEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the error text and restores the button's full opacity.
                contactErrorTv.setVisibility(View.GONE);
                loginContactBtn.setAlpha(1);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        contactLoginBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        loginContactBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both log calls run on every press, before the request and whatever its outcome.
                firstTimeFlagStore.logEvent("SR_FIRST_TIME_MOBILE");

                loginRequestSender.logLoginContact(
                        loginContactEt.getText().toString().trim(),
                        SessionManager.getString("SR_DRIVER_ID", ContactLoginActivity.this),
                        SessionManager.getString("APP_VERSION", ContactLoginActivity.this)
                );

                phoneNumber = loginContactEt.getText().toString().trim();
                /* driver authorization reset request pin */
                sendOtpRequest(phoneNumber);
            }
        });
        loginContactEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on an enter key event or the IME done action; unlike the button, this path
                // skips the analytics and contact logging.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    sendOtpRequest(loginContactEt.getText().toString().trim());
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }
}
