/*
 * Lets the driver choose the app language from English, Sinhala and Tamil radio buttons. onCreate
 * restores the saved choice and only then starts listening for changes. A change writes the
 * language code to the default preferences and then calls applyLanguage. applyLanguage updates the
 * resource locale, saves the code through LanguageManager, broadcasts a locale change, sends the
 * code to the server through LanguageService, and restarts into SplashActivity. All choices are
 * locked while the session reports an active trip, and Sinhala and Tamil appear only for country
 * id "1" or an empty one.
 */
package com.melrara.driver.activity.profile;

import app.util.LanguageManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import app.service.LanguageService;

import butterknife.BindView;
import butterknife.ButterKnife;

import base.BaseActivity2;

import com.melrara.driver.MelraRaApplication;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.byod.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import callback.ApiCallback;

import analytics.AnalyticsTracker;

import session.SessionManager;



public class LanguageSettingsActivity extends BaseActivity2 {

    /**
     * Set by applyLanguage to a language-only Locale built from the chosen code.
     */
    private Locale locale;

    // define all component view elements
    AppCompatRadioButton profile_englishRadioBtn;
    AppCompatRadioButton profile_sinhalaRadioBtn;
    AppCompatRadioButton profile_tamilRadioBtn;
    ImageView go_back_language_setting;

    /**
     * Filled in onCreate in English, Sinhala, Tamil order.
     */
    private List<AppCompatRadioButton> radioButtons = new ArrayList<>();

    private void updateRadioButtonsEnabled() {

        // Checked once in onCreate, so a trip that starts or ends while this screen is open does
        // not change the enabled state.
        if (SessionManager.getInstance().getActiveTripCount() > 0) {
            profile_englishRadioBtn.setEnabled(false);
            profile_sinhalaRadioBtn.setEnabled(false);
            profile_tamilRadioBtn.setEnabled(false);
        } else {
            profile_englishRadioBtn.setEnabled(true);
            profile_sinhalaRadioBtn.setEnabled(true);
            profile_tamilRadioBtn.setEnabled(true);
        }

    }

    public static Intent createIntent(Context context) {
        return new Intent(context, LanguageSettingsActivity.class);
    }

    /**
     * Maps the stored code to an index: "en" gives 0, "si" gives 1, "ta" gives 2 and "hi" gives 3.
     * A missing key reads as "en", and any other code falls back to 0.
     */
    private int getSavedLocaleIndex() {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String lastLang = pref.getString("MelraRa_Locale", "en");
        if (lastLang.equals("en")) {
            return 0;
        }
        if (lastLang.equals("si")) {
            return 1;
        }
        if (lastLang.equals("ta")) {
            return 2;
        }
        if (lastLang.equals("hi")) {
            return 3;
        }

        return 0;
    }

    /**
     * Written under MelraRa_Locale, the same key getSavedLocaleIndex reads. apply writes in the
     * background without blocking.
     */
    private void saveLocale(String code) {
        Log.i("LANGUAGE_SPCL", "Saving Locale " + code);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("MelraRa_Locale", code);
        editor.apply();
    }

    /**
     * The order matters: the configuration is updated and saved before the broadcast and server
     * call, and finish with the restart comes last so the new screens load with the new locale.
     */
    private void applyLanguage(String code) {

        locale = new Locale(code);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);

        LanguageManager.saveLanguage(code);
        sendBroadcast(new Intent("com.melrara.driver.LOCALE_CHANGED"));
        // Every callback method is empty, so a failed server update is neither shown nor retried,
        // and the local change stays in place.
        new LanguageService(this).updateLanguage(new ApiCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(String message) {

            }
        });
        // The screen closes and the app is restarted, then SplashActivity is started from this
        // context to rebuild the UI in the new language.
        finish();
        MelraRaApplication.getInstance().restart(this);
        startActivity(SplashActivity.createIntent(this));
    }

    //region Select RadioButton Current language, or fallback to English
    private void selectCurrentLanguageRadio() {

        // Index 3 ("hi") has no button here, so it reaches the default case and checks English.
        int selectedI = getSavedLocaleIndex();

        switch (selectedI) {
            case 2:
                profile_tamilRadioBtn.setChecked(true);
                break;
            case 1:
                profile_sinhalaRadioBtn.setChecked(true);
                break;
            case 0:
            default:
                profile_englishRadioBtn.setChecked(true);
        }
    }

    AnalyticsTracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_settings);
        ButterKnife.bind(this);

        tracker = new AnalyticsTracker(this);

        // On Back Button Click
        go_back_language_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        updateRadioButtonsEnabled();
        radioButtons.add(profile_englishRadioBtn);
        radioButtons.add(profile_sinhalaRadioBtn);
        radioButtons.add(profile_tamilRadioBtn);


        // The saved choice is checked before the listener below is attached, so restoring it does
        // not start a save and restart loop.
        selectCurrentLanguageRadio();

        RadioGroup availLangGroupChange = (RadioGroup) findViewById(R.id.availLangGroup);
        // A country id of "1", or no stored id, shows all three buttons. Any other id leaves only
        // English visible.
        if (SessionManager.getString("driver_country_id", this).equals("1") ||
                SessionManager.getString("driver_country_id", this).equals("")) {
            profile_sinhalaRadioBtn.setVisibility(View.VISIBLE);
            profile_tamilRadioBtn.setVisibility(View.VISIBLE);
        } else {
            profile_sinhalaRadioBtn.setVisibility(View.GONE);
            profile_tamilRadioBtn.setVisibility(View.GONE);
        }
        availLangGroupChange.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the three buttons is ignored, so nothing is saved or applied.
                switch (checkedId) {
                    case R.id.profile_englishRadioBtn:
                        tracker.logEvent("PROFILE_LOCALE_ENGLISH");

                        // The locale is saved before applyLanguage because that call finishes the
                        // activity and restarts the app.
                        saveLocale("en");
                        applyLanguage("en");
                        break;
                    case R.id.profile_sinhalaRadioBtn:
                        tracker.logEvent("PROFILE_LOCALE_SINHALA");

                        saveLocale("si");
                        applyLanguage("si");
                        break;
                    case R.id.profile_tamilRadioBtn:
                        tracker.logEvent("PROFILE_LOCALE_TAMIL");

                        saveLocale("ta");
                        applyLanguage("ta");
                        break;
                }
            }
        });


        // Logs the index that was restored from preferences, for debugging only.
        Log.d("SelectedIndex", getSavedLocaleIndex() + "");
    }
}
