/*
 * Collects the phone number that starts self-registration, and hosts static helpers that other
 * registration screens reuse for the language popup and help links. onCreate limits the country
 * picker to codes from the SR_COUNTRIES session JSON and restores the last country and example
 * number. It keeps the next button disabled until the trimmed input is as long as the current
 * example. Tapping next logs the event and calls requestOtp. On success, phone, dial code, country
 * code and example are saved to SessionManager before OTPRegisterActivity opens, which is where
 * later screens such as the referral step get SR_PHONE. The spinner's second entry opens agent
 * login.
 */
package com.melrara.driver.activity.self_register;

import app.util.RegistrationService;
import app.util.LanguageManager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import base.BaseActivity2;

import com.hbb20.CountryCodePicker;
import com.melrara.driver.MelraRaApplication;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.login.UsernameLoginActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import java.util.ArrayList;
import java.util.Locale;

import callback.ApiCallback;

import org.json.JSONArray;
import org.json.JSONException;

import app.service.SelfRegisterRepository;

import country.CountryCodeUtils;

import language.LanguageOption;

import session.SessionManager;

import analytics.AnalyticsTracker;

public class RegisterPhoneActivity extends BaseActivity2 {
    CardView nextButton;
    Spinner roleSpinner;
    CountryCodePicker countryPicker;
    TextView exampleText;
    EditText phoneEdit;
    ImageView backIcon, languageIcon, helpIcon;

    String examplePhone;

    AnalyticsTracker eventTracker; RegistrationService api;

    /**
     * Asks the repository to send an OTP for the phone and country code. Session values are
     * written only inside onSuccess, so a failed request leaves any earlier SR_PHONE and
     * SR_COUNTRY_CODE unchanged.
     */
    private void requestOtp(String phone, String countryCode) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        SelfRegisterRepository repository = new SelfRegisterRepository(this);

        repository.generateOtp(new ApiCallback<String>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String otp) {
                progressDialog.dismiss();
                Intent intent = new Intent(RegisterPhoneActivity.this, OTPRegisterActivity.class);
                // These are stored before the OTP screen starts, so that screen and later ones can
                // read them from the session.
                SessionManager.putValue("SR_PHONE", phone, RegisterPhoneActivity.this);
                SessionManager.putValue("SR_PHONE_CODE", countryPicker.getSelectedCountryCodeWithPlus(), RegisterPhoneActivity.this);
                SessionManager.putValue("SR_COUNTRY_CODE", countryCode, RegisterPhoneActivity.this);
                SessionManager.putValue("SR_PHONE_EXAMPLE", examplePhone, RegisterPhoneActivity.this);
                startActivity(intent);
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Toast.makeText(RegisterPhoneActivity.this, error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                MqttManager.disconnect(RegisterPhoneActivity.this);
                SessionManager.clear(RegisterPhoneActivity.this);
                startActivity(LaunchActivity.createIntent(RegisterPhoneActivity.this));
                finish();
            }
        }, phone, countryCode);
    }

    /**
     * Builds a popup with one item per language parsed from UI_LANGUAGES. Each item's id and order
     * equal its list index, so the click handler maps getItemId straight back into the list; the
     * third entry has id 2 and reads languages.get(2). The context must be an Activity, because
     * the handler casts it in order to recreate the screen.
     */
    public static void setupLanguageMenu(ImageView languageIcon, Context context) {
        PopupMenu popup = new PopupMenu(context, languageIcon);

        ArrayList<LanguageOption> languages = CountryCodeUtils.parseLanguages(SessionManager.getValue("UI_LANGUAGES", context));

        for (int i = 0; i < languages.size(); i++) {
            popup.getMenu().add(0, i, i, languages.get(i).getName());
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int selectedIndex = menuItem.getItemId();

                String code = languages.get(selectedIndex).getCode();

                // The chosen code is saved in three places: default shared preferences under
                // MelraRa_Locale, the SR_LANGUAGE session value sent with the analytics calls, and
                // LanguageManager.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor preferenceEditor = preferences.edit();
                preferenceEditor.putString("MelraRa_Locale", code);
                preferenceEditor.apply();

                SessionManager.putValue("SR_LANGUAGE", code, context);

                // Switches the locale on the live Resources so that strings loaded from now on use
                // the new language. It then restarts through the application and recreates the
                // activity so the layout reloads.
                Locale locale = new Locale(code);
                Resources res = context.getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);

                LanguageManager.saveLanguage(code);
                MelraRaApplication.getInstance().restart(context);
                ((Activity)context).recreate();

                // Returning true marks the click as handled.
                return true;
            }
        });

        languageIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                popup.show();
            }
        });
    }

    /**
     * The intent carrying helpKey as HELP_KEY is built once and reused for every tap.
     */
    public static void bindHelpView(ImageView helpIcon, String helpKey, Context context) {
        Intent helpIntent = new Intent(context, SelfRegHelpActivity.class);
        helpIntent.putExtra("HELP_KEY", helpKey);

        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(helpIntent);
            }
        });
    }

    /**
     * Works like bindHelpView, but taps on both the icon and the accompanying label open the same
     * help intent.
     */
    public static void bindHelpViews(ImageView helpIcon, TextView helpText, String helpKey, Context context) {
        Intent helpIntent = new Intent(context, SelfRegHelpActivity.class);
        helpIntent.putExtra("HELP_KEY", helpKey);

        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(helpIntent);
            }
        });

        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(helpIntent);
            }
        });
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_register_phone);
        nextButton = findViewById(R.id.next_btn);
        roleSpinner = findViewById(R.id.spinner);
        countryPicker = findViewById(R.id.ccp);
        exampleText = findViewById(R.id.example);
        phoneEdit = findViewById(R.id.contact_et);
        backIcon = findViewById(R.id.go_back_iv);
        languageIcon = findViewById(R.id.imageView32);
        helpIcon = findViewById(R.id.question_mark_iv);
        eventTracker = new AnalyticsTracker(this);
        api = new RegistrationService(this);

        setupLanguageMenu(languageIcon, this);
        bindHelpView(helpIcon, "SR_CREATE_ACCOUNT_SC", this);

        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(this, R.array.srr_create_or_agent_login, android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        roleSpinner.setAdapter(arrayAdapter);

        // Position 1 opens agent login, and the selection is reset to 0. The spinner then shows
        // the first option again, and picking agent login later fires a new selection event.
        // Position 0 does nothing.
        roleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if(position == 1) {
                    Intent intent = new Intent(RegisterPhoneActivity.this, AgentLoginActivity.class); //open agent login
                    startActivity(intent);
                    roleSpinner.setSelection(0);
                }
            }

            @Override public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        String jString = SessionManager.getValue("SR_COUNTRIES", this);
        String[] countryCodeArray;
        JSONArray countriesArray;

        // If SR_COUNTRIES is not valid JSON, an empty array is used instead. The change listener
        // below also uses that array for its example lookups.
        try {
            countriesArray = new JSONArray(jString);
            countryCodeArray = CountryCodeUtils.getCountryCodes(countriesArray);
        } catch (JSONException e) {
            countriesArray = new JSONArray();
            countryCodeArray = CountryCodeUtils.getCountryCodes(countriesArray);
        }
        // The picker lists only the countries whose codes appear in this comma-joined list.
        countryPicker.setCustomMasterCountries(TextUtils.join(",", countryCodeArray));

        // The isEmpty check also maps a stored empty string to LK; any other stored code becomes
        // the default.
        if (SessionManager.getValueOrDefault("SR_COUNTRY_CODE", "LK", this).isEmpty())
            countryPicker.setDefaultCountryUsingNameCode("LK");
        else
            countryPicker.setDefaultCountryUsingNameCode(SessionManager.getValueOrDefault("SR_COUNTRY_CODE", "LK", this));

        // Selects the default country that was just set.
        countryPicker.resetToDefaultCountry();

        // The example number uses the same fallback pattern. Besides being shown under the field,
        // it fixes the length the input must match.
        if (SessionManager.getValueOrDefault("SR_PHONE_EXAMPLE", "771324711", this).isEmpty())
            examplePhone = "771324711";
        else
            examplePhone = SessionManager.getValueOrDefault("SR_PHONE_EXAMPLE", "771324711", this);

        exampleText.setText(getResources().getString(R.string.srr_phone_eg) + examplePhone);

        final JSONArray countries = countriesArray;
        countryPicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                 // Recomputes the example for the new country, then rechecks the current input
                 // against the new length. The text watcher runs only on edits, so a country
                 // change alone would otherwise leave the button in its old state.
                 examplePhone = CountryCodeUtils.getPhoneExample(countries, countryPicker.getSelectedCountryNameCode());

                exampleText.setText(getResources().getString(R.string.srr_phone_eg) + examplePhone);

                if (phoneEdit.getText().toString().trim().length() == examplePhone.length()) {
                    nextButton.setAlpha(1f);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setAlpha(0.5f);
                    nextButton.setEnabled(false);
                }
            }
        });

        // Starts disabled whatever the field holds; only the watcher or a country change can
        // enable it.
        nextButton.setAlpha(0.5f);
        nextButton.setEnabled(false);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventTracker.logEvent("APP_SR_CREATE_ACCOUNT");
                // The logged country is the picker's name code and the phone is trimmed, matching
                // what requestOtp receives on the next line.
                api.logCreateAccount(countryPicker.getSelectedCountryNameCode(), phoneEdit.getText().toString().trim(), SessionManager.getValue("SR_LANGUAGE", RegisterPhoneActivity.this), SessionManager.getValue("APP_VERSION", RegisterPhoneActivity.this));
                requestOtp(phoneEdit.getText().toString().trim(), countryPicker.getSelectedCountryNameCode());
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Length is the only check. With the fallback example 771324711, nine trimmed
                // characters enable next, while eight or ten disable it.
                if (charSequence.toString().trim().length() == examplePhone.length()) {
                    nextButton.setAlpha(1f);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setAlpha(0.5f);
                    nextButton.setEnabled(false);
                }
            }

            @Override public void afterTextChanged(Editable editable) {
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Back opens username login as a new activity, and this one is not finished.
                Intent intent = new Intent(RegisterPhoneActivity.this, UsernameLoginActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override public void onBackPressed() {
        // Back navigation is disabled on this screen
    }
}
