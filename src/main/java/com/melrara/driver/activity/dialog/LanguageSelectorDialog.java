/*
 * Lets the driver pick a display language. Each radio choice swaps the title, subtitle and button
 * text from the texts map and sets selectedLanguage. The save button, or a timer after 50 seconds,
 * saves the driver id into the stored id list, saves the locale preference, applies the locale and
 * restarts at SplashActivity. onDestroy cancels the timer and saves the id and locale once more.
 * Sinhala and Tamil are visible only when driver_country_id is "1" or empty.
 */
package com.melrara.driver.activity.dialog;

import app.util.LanguageManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import app.analytics.AppConfig;
import app.service.LanguageService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.byod.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import callback.ApiCallback;

import analytics.AnalyticsTracker;

import session.SessionManager;

public class LanguageSelectorDialog extends BaseActivity {

    private SharedPreferences prefs;
    private RadioGroup languageGroup;
    private Button saveButton;
    private Locale locale;
    /**
     * Overwritten in onCreate by the country branch and by radio changes. The timer and the save
     * button both read its current value.
     */
    private String selectedLanguage = "si";
    /**
     * Keys are a language code, an underscore and 1, 2 or 3, for the title, the subtitle and the
     * button text.
     */
    private HashMap<String, String> texts = new HashMap();
    /**
     * Started in onCreate before onDestroy or the save button can call cancel on it.
     */
    private CountDownTimer timer;

    private TextView titleText;
    private TextView subtitleText;

    private String driverId = "";
    AnalyticsTracker analyticsLogger;

    /**
     * Sets the configuration locale, stores it through LanguageManager and broadcasts the change.
     * It then sends updateLanguage with a callback that ignores every outcome, and restarts at
     * SplashActivity without waiting for that request.
     */
    private void applyLocale(String lang) {
        locale = new Locale(lang);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        LanguageManager.saveLanguage(lang);
        resources.updateConfiguration(configuration, displayMetrics);
        Intent intent = new Intent("com.melrara.driver.LOCALE_CHANGED");
        sendBroadcast(intent);
        LanguageService languageService = new LanguageService(this);
        languageService.updateLanguage(new ApiCallback<Boolean>() {
            @Override
            public void onLoading() {

            }

            @Override
            public void onSuccess(Boolean response) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onSessionExpired() {

            }
        });
        startActivity(SplashActivity.createIntent(this));
        finish();
    }

    /**
     * Parses the JSON array stored under "DriverIdList", with "0" as the default when nothing is
     * stored. If parsing throws, the empty list created first is returned.
     */
    private ArrayList loadDriverIds() {
        ArrayList driverIds = new ArrayList<>();
        String driverIdListString = "0";
        try {
            driverIdListString = prefs.getString("DriverIdList", "0");
            Type DriverIdList = new TypeToken<ArrayList<String>>() {
            }.getType();
            Gson parser = new Gson();
            driverIds = parser.fromJson(driverIdListString, DriverIdList);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return driverIds;
    }

    private void startTimeout() {
        // 50000 ms in total with 1000 ms ticks that do nothing. onFinish does what the save button
        // does, with whatever language is selected then.
        timer = new CountDownTimer(50000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                saveDriverId(driverId);
                saveLocalePreference(selectedLanguage);
                applyLocale(selectedLanguage);
            }

        }.start();
    }

    /**
     * Appends the id to the stored list and writes it back with apply(), which saves
     * asynchronously. Any exception is printed and swallowed. Every call appends again, and
     * onDestroy calls this too.
     */
    private void saveDriverId(String driverId) {
        String driverIdListString = "0";
        try {
            ArrayList driverIds = loadDriverIds();
            driverIds.add(driverId);
            Gson parser = new Gson();
            driverIdListString = parser.toJson(driverIds);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString("DriverIdList", driverIdListString);
            prefsEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * commit() writes synchronously, so the locale is stored before applyLocale runs in both
     * callers.
     */
    private void saveLocalePreference(String locale) {

        AppConfig.isFirstLaunch = true;

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("MelraRa_Locale", locale);
        editor.commit();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selector_dialog);

        analyticsLogger = new AnalyticsTracker(this);

        // prefs must be set before startTimeout, because the timer's onFinish reads it through
        // saveDriverId.
        prefs = getSharedPreferences("LoggedInDriverIDs", Context.MODE_PRIVATE);
        driverId = SessionManager.getSessionValue("Id",this);

        Log.d("LangSel - 3", "Id received " + SessionManager.getSessionValue("Id",this));

        startTimeout();

        texts.put("si_1", "\u0d94\u0db6 \u0d9a\u0dd0\u0db8\u0dad\u0dd2 \u0db7\u0dcf\u0dc2\u0dcf\u0dc0 \u0dad\u0ddd\u0dbb\u0d9c\u0db1\u0dca\u0db1\u200b");
        texts.put("si_2", "\u0db8\u0dd9\u0dba \u0dc3\u0dd9\u0da7\u0dd2\u0db1\u0dca \u0db8\u0dd9\u0db1\u0dd4\u0dc0\u0dd9\u0db1\u0dca \u0db4\u0dc3\u0dd4\u0dc0\u200b \u0dc0\u0dd9\u0db1\u0dc3\u0dca \u0d9a\u0dbb\u0d9c\u0dad \u0dc4\u0dd0\u0d9a\u200b");
        texts.put("si_3", "\u0dc3\u0dd2\u0d82\u0dc4\u0dbd\u0dd9\u0db1\u0dca \u0d89\u0daf\u0dd2\u0dbb\u0dd2\u0dba\u0da7 \u0dba\u0db1\u0dca\u0db1");
        texts.put("ta_1", "\u0b89\u0b99\u0bcd\u0b95\u0bb3\u0bcd \u0bae\u0bca\u0bb4\u0bbf\u0baf\u0bc8 \u0ba4\u0bc6\u0bb0\u0bbf\u0b9a\u0bc6\u0baf\u0bcd\u0b95");
        texts.put("ta_2", "\u0b89\u0b99\u0bcd\u0b95\u0bb3\u0bcd \u0ba4\u0bc6\u0bb0\u0bbf\u0bb5\u0bc8 \u0b85\u0bae\u0bc8\u0baa\u0bcd\u0baa\u0bc1\u0b95\u0bb3\u0bbf\u0bb2\u0bcd \u0bae\u0bbe\u0bb1\u0bcd\u0bb1\u0bb2\u0bbe\u0bae\u0bcd");
        texts.put("ta_3", "\u0ba4\u0bae\u0bbf\u0bb4\u0bbf\u0bb2\u0bcd \u0ba4\u0bca\u0b9f\u0bb0");
        texts.put("en_1", "Select your preferred language");
        texts.put("en_2", "You can change your selection from the settings menu");
        texts.put("en_3", "Proceed with English");

        languageGroup = findViewById(R.id.availLangGroup);
        saveButton = findViewById(R.id.saveSelectedLocaleBtn);

        titleText = findViewById(R.id.txt_line_1);
        subtitleText = findViewById(R.id.txt_line_2);

        AppCompatRadioButton lang_sinhala = findViewById(R.id.langSinhala);
        AppCompatRadioButton lang_tamil = findViewById(R.id.langTamil);
        AppCompatRadioButton lang_englsh = findViewById(R.id.langEnglish);

        // Each branch logs an analytics event, swaps the three texts and sets selectedLanguage to
        // "si", "ta" or "en".
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.langSinhala:
                        analyticsLogger.logEvent("LOGIN_LOCALE_SINHALA");
                        titleText.setText(texts.get("si_1"));
                        subtitleText.setText(texts.get("si_2"));
                        saveButton.setText(texts.get("si_3"));
                        selectedLanguage = "si";
                        break;
                    case R.id.langTamil:
                        analyticsLogger.logEvent("LOGIN_LOCALE_TAMIL");
                        titleText.setText(texts.get("ta_1"));
                        subtitleText.setText(texts.get("ta_2"));
                        saveButton.setText(texts.get("ta_3"));
                        selectedLanguage = "ta";
                        break;
                    case R.id.langEnglish:
                        analyticsLogger.logEvent("LOGIN_LOCALE_ENGLISH");
                        titleText.setText(texts.get("en_1"));
                        subtitleText.setText(texts.get("en_2"));
                        saveButton.setText(texts.get("en_3"));
                        selectedLanguage = "en";
                        break;
                }
            }
        });

        // Sinhala and Tamil are offered only for country 1 or an unknown country
        if (SessionManager.getSessionValue("driver_country_id",this).equals("1") || SessionManager.getSessionValue("driver_country_id",this).equals("")){
            // Sinhala is preselected here, so its texts are shown and its code is what the timer
            // saves if nothing changes.
            lang_sinhala.setVisibility(View.VISIBLE);
            lang_tamil.setVisibility(View.VISIBLE);
            selectedLanguage = "si";
            titleText.setText(texts.get("si_1"));
            subtitleText.setText(texts.get("si_2"));
            saveButton.setText(texts.get("si_3"));
            languageGroup.check(R.id.langSinhala);
        }
        else
        {
            // For any other country only English remains and is preselected.
            lang_sinhala.setVisibility(View.GONE);
            lang_tamil.setVisibility(View.GONE);
            selectedLanguage = "en";
            titleText.setText(texts.get("en_1"));
            subtitleText.setText(texts.get("en_2"));
            saveButton.setText(texts.get("en_3"));
            languageGroup.check(R.id.langEnglish);
        }



        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first stops the timer's onFinish from applying the locale a second
                // time.
                timer.cancel();
                saveDriverId(driverId);
                saveLocalePreference(selectedLanguage);
                applyLocale(selectedLanguage);
            }
        });



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("LangSel - 3", "onDestroy");
        // Also runs after applyLocale's finish(), so the id is appended and the locale saved again
        // on that path.
        timer.cancel();
        saveDriverId(driverId);
        saveLocalePreference(selectedLanguage);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
