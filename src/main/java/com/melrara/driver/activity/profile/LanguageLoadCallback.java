/*
 * Handles the reply to the additional information request made by EditBioActivity. On success it
 * fills the bio fields, wires the listeners, stores the offered language options, builds the
 * picker arrays, and restores any saved languages into languageFluency and the ability list. An
 * error shows a toast and closes the activity; an expired session logs out and returns to the
 * launch screen.
 */
package com.melrara.driver.activity.profile;

import android.app.ProgressDialog;
import android.widget.Toast;

import adapter.LanguageAbilityAdapter;

import callback.ApiCallback;

import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;

import java.util.HashMap;
import java.util.Map;

import language.LanguageOption;

import session.SessionManager;

import country.CountryCodeUtils;

class LanguageLoadCallback implements ApiCallback<CountryCodeUtils> {
    /**
     * The activity whose fields this callback and the picker listeners read and replace.
     */
    final EditBioActivity outer;

    LanguageLoadCallback(EditBioActivity outer, ProgressDialog progressDialog) {
        this.outer = outer;
        this.progress = progressDialog;
    }

    final ProgressDialog progress;

    @Override
    public void onStart() {
        this.progress.show();
    }

    @Override
    public void onSuccess(CountryCodeUtils data) {
        this.progress.dismiss();


        // populateFields must run before setupListeners so the restored text does not count as an
        // edit.
        this.outer.populateFields();
        this.outer.setupListeners();

        this.outer.languageOptions = data.getLanguageFluency();

        String[] langList = new String[this.outer.languageOptions.size()];
        // One checkedItems array goes to both pickers, so ticks made through the text field or the
        // end icon persist across openings.
        boolean[] checkedItems = new boolean[this.outer.languageOptions.size()];

        // Maps each code to its option so saved languages can be found by code.
        Map<String, LanguageOption> langMap = new HashMap<>();
        for (int i = 0; i < this.outer.languageOptions.size(); i++) {
            langList[i] = this.outer.languageOptions.get(i).getName();
            langMap.put(this.outer.languageOptions.get(i).getCode(), this.outer.languageOptions.get(i));
        }

        this.outer.languages_et.setOnClickListener(new LanguagePickerClickListener(this, langList, checkedItems));

        this.outer.languages_til.setEndIconOnClickListener(new LanguagePickerIconClickListener(this, langList, checkedItems));


        if (this.outer.languages.size() > 0) {

            boolean unknownLanguageFound = false;

            LanguageOption[] selectedLangList = new LanguageOption[this.outer.languages.size()];

            for (int i = 0; i < this.outer.languages.size(); i++) {
                // Any saved code missing from the offered options marks the whole saved list as
                // unknown.
                if (langMap.get(this.outer.languages.get(i).getCode()) == null) {
                    unknownLanguageFound = true;

                }
                selectedLangList[i] = langMap.get(this.outer.languages.get(i).getCode());
                this.outer.languageFluency.put(this.outer.languages.get(i).getCode(), this.outer.languages.get(i).getFluency());
            }

            // With an unknown code no ability list is shown and every restored fluency entry is
            // dropped.
            if (!unknownLanguageFound) {
                LanguageAbilityAdapter languageAdapter = new LanguageAbilityAdapter(selectedLangList, this.outer.context, this.outer.languageFluency, this.outer.save_btn);
                this.outer.language_ability_rv.setAdapter(languageAdapter);
            } else {
                this.outer.languageFluency.clear();
            }
        }
    }

    @Override
    public void onFinish() {
        this.progress.dismiss();
    }

    @Override
    public void onError(String error) {
        this.progress.dismiss();

        Toast.makeText(this.outer.context, error, Toast.LENGTH_SHORT).show();
        // The screen cannot work without the options, so it closes.
        this.outer.finish();
    }

    @Override
    public void onSessionExpired() {
        this.progress.dismiss();
        MqttManager.disconnect(this.outer.context);
        SessionManager.clear(this.outer.context);
        this.outer.startActivity(LaunchActivity.createIntent(this.outer.context));
        this.outer.finish();
    }
}
