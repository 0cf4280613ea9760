/*
 * Lets an agent sign in with a country-restricted phone number and password so self-registration
 * can continue under the agent's company. onCreate fills the country picker and the example number
 * from values saved in the session. It wires watchers that enable the login button only when the
 * phone length matches the example and a password is present. submitLogin posts the credentials
 * through SelfRegisterRepository. On success it stores the returned company ID in the session and
 * opens RegisterPhoneActivity; errors are shown inline or as a toast.
 */
package com.melrara.driver.activity.self_register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import base.BaseActivity2;

import com.hbb20.CountryCodePicker;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import java.util.HashMap;

import callback.ApiCallback;

import org.json.JSONArray;
import org.json.JSONException;

import app.service.SelfRegisterRepository;
import session.SessionManager;
import country.CountryCodeUtils;

public class AgentLoginActivity extends BaseActivity2  {

    CardView loginButton;
    /**
     * passwordEditText and passwordInput are both bound to R.id.login_password_et, so they are the
     * same view. The watcher and visibility toggle use one name, while validation and submission
     * read the other.
     */
    EditText passwordEditText,passwordInput;
    ImageView goBackIv,toolbarLogo,passwordToggleButton,questionMarkIcon;
    CountryCodePicker countryCodePicker;
    TextView phoneExampleText,invalidCredentialsText;
    /**
     * Sample local number shown under the phone field; its length is also the exact length the
     * entered phone number must have before login is enabled.
     */
    String phoneExampleNumber;
    Spinner loginTypeSpinner;
    /**
     * Starts false to match the masked field; each tap of the toggle flips it together with the
     * icon and transformation method.
     */
    private boolean passwordVisible = false;
    EditText phoneEditText;

    /**
     * Returning without calling super stops the system back action from finishing the activity, so
     * leaving goes only through goBackIv or the spinner.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_agent_login);

        goBackIv = findViewById(R.id.go_back_iv);
        loginTypeSpinner = findViewById(R.id.spinner);
        toolbarLogo = findViewById(R.id.imageView32);
        questionMarkIcon = findViewById(R.id.question_mark_iv);
        countryCodePicker = findViewById(R.id.ccp);
        phoneExampleText = findViewById(R.id.example);
        phoneEditText = findViewById(R.id.contact_et);
        passwordEditText = findViewById(R.id.login_password_et);
        loginButton = findViewById(R.id.login_btn);
        passwordInput = findViewById(R.id.login_password_et);
        passwordToggleButton = findViewById(R.id.showpassword_btn);
        invalidCredentialsText = findViewById(R.id.textView7);

        // bind help
        RegisterPhoneActivity.bindHelpView(questionMarkIcon, "SR_AGENT_LOGIN_SC", this);
        RegisterPhoneActivity.setupLanguageMenu(toolbarLogo,this);

        // ---------------------------------------------------------
        // Setup Country Code Picker and Phone Example Number
        // ---------------------------------------------------------
        JSONArray countries = new JSONArray();

        // The saved country list is a JSON string; if it does not parse, an empty array is used,
        // so the picker setup and later example lookups still get a non-null array.
        try {

            String savedCountries =
                    SessionManager.getValue("SR_COUNTRIES", this);

            countries = new JSONArray(savedCountries);

            String[] countryCodes = CountryCodeUtils.getCountryCodes(countries);
            // The picker offers only the codes derived from the saved list, passed as one
            // comma-separated string.
            countryCodePicker.setCustomMasterCountries(TextUtils.join(",", countryCodes));

        } catch (JSONException e) {

            countries = new JSONArray();

            String[] countryCodes = CountryCodeUtils.getCountryCodes(countries);
            countryCodePicker.setCustomMasterCountries(
                    TextUtils.join(",", countryCodes)
            );
        }

        // A missing value gets "LK" through the default argument, and an empty stored value is
        // replaced with "LK" explicitly, so the picker never receives an empty name code.
        if (SessionManager.getValueOrDefault("SR_COUNTRY_CODE", "LK", this).isEmpty()) {
            countryCodePicker.setDefaultCountryUsingNameCode("LK");
        } else {
            countryCodePicker.setDefaultCountryUsingNameCode(SessionManager.getValueOrDefault("SR_COUNTRY_CODE", "LK", this));
        }

        // Applies the default just set, so the picker opens on the stored or fallback country
        // rather than its own initial choice.
        countryCodePicker.resetToDefaultCountry();

        // Same fallback pattern as the country code: both a missing and an empty stored example
        // resolve to the built-in sample.
        if (SessionManager.getValueOrDefault("SR_PHONE_EXAMPLE", "771324711", this).isEmpty()){
            phoneExampleNumber = "771324711";
        }else{
            phoneExampleNumber = SessionManager.getValueOrDefault("SR_PHONE_EXAMPLE", "771324711", this);
        }
        phoneExampleText.setText(getResources().getString(R.string.srr_phone_eg)+phoneExampleNumber);

        // The anonymous listener can only capture effectively final locals, and countries may be
        // reassigned in the catch block, so a final copy is taken here.
        JSONArray finalCountries = countries;
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                // Selecting another country replaces the example and therefore the required phone
                // length. The button state must be re-evaluated, or a number valid for the old
                // country could stay accepted.
                phoneExampleNumber = CountryCodeUtils.getPhoneExample
                        (finalCountries, countryCodePicker.getSelectedCountryNameCode());
                phoneExampleText.setText(getResources().getString(R.string.srr_phone_eg)+phoneExampleNumber);
                // Update login button when the country changes
                updateLoginButtonState();
            }
        });

        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent submitIntent = new Intent(AgentLoginActivity.this
                        , RegisterPhoneActivity.class);
                startActivity(submitIntent);
            }
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Re-check login button state when the phone number changes
                updateLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Re-check login button state when the password changes
                updateLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        passwordToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle password visibility
                if (!passwordVisible) {
                    // Show password as plain text
                    passwordToggleButton.setImageResource(R.drawable.login_activity_visibility);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = true;
                } else {
                    // Mask password
                    passwordToggleButton.setImageResource(R.drawable.login_activity_visibility_off);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible = false;
                }
            }
        });

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.srr_create_or_agent_login, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        loginTypeSpinner.setAdapter(adapter);
        // Position 1 is this screen's entry in the create-or-agent-login list. Only choosing
        // position 0 navigates to RegisterPhoneActivity, so a callback for the preset position 1
        // does nothing.
        loginTypeSpinner.setSelection(1);
        loginTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    Intent submitIntent = new Intent(AgentLoginActivity.this
                            , RegisterPhoneActivity.class);
                    startActivity(submitIntent);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitLogin();
            }
        });

    }

    /**
     * Both inputs are trimmed before checking. With the built-in example 771324711 (9 characters),
     * 9 typed digits plus any non-blank password enable the button at full opacity. 8 or 10
     * digits, or a blank password, keep it disabled at half opacity.
     */
    private void updateLoginButtonState() {
        // Enable login button when the phone number has the example's length and a password is entered
        boolean isValid = phoneEditText.getText().toString().trim().length() == phoneExampleNumber.length()
                && !passwordEditText.getText().toString().trim().isEmpty();

        loginButton.setEnabled(isValid);
        loginButton.setAlpha(isValid ? 1f : 0.5f); // Disable button visually with light opacity
    }

    /**
     * Sends the trimmed phone number, the picker's selected name code and the trimmed password to
     * loginAgent. Every callback path dismisses the progress dialog shown here.
     */
    private void submitLogin() {
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        HashMap<String, String> loginRequest = new HashMap<>();
        loginRequest.put("mobile_number", phoneEditText.getText().toString().trim());
        loginRequest.put("country_code", countryCodePicker.getSelectedCountryNameCode());
        loginRequest.put("password", passwordEditText.getText().toString().trim());

        SelfRegisterRepository registrationService = new SelfRegisterRepository(this);

        registrationService.loginAgent(new ApiCallback<String>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                // result is company ID
                SessionManager.putValue("SR_COMPANY_ID", result, AgentLoginActivity.this);
                Intent submitIntent = new Intent(AgentLoginActivity.this, RegisterPhoneActivity.class);
                startActivity(submitIntent);
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
                // Only the exact string "invalid" reveals the inline credentials message; any
                // other error text is shown as a long toast. No code on this screen hides the
                // inline message again once it is shown.
                if (errorMessage.equals("invalid")){
                    invalidCredentialsText.setVisibility(View.VISIBLE);
                }else{
                    Toast.makeText(AgentLoginActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                MqttManager.disconnect(AgentLoginActivity.this);
                SessionManager.clearSession(AgentLoginActivity.this);
                startActivity(LaunchActivity.createIntent(AgentLoginActivity.this));
                finish();
            }
        }, loginRequest);
    }

}
