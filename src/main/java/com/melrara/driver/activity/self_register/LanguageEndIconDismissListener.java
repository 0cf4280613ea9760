/*
 * Applies the ticks from the language dialog opened by the end icon. It updates the ticked
 * indices, keeps or resets each language's fluency list, and rebuilds the fluency rows. This
 * mirrors LanguageDismissListener but has no try/catch, so exceptions reach the caller.
 */
package com.melrara.driver.activity.self_register;

import android.content.DialogInterface;

import java.util.ArrayList;

import adapter.LanguageAbilityAdapter;

import language.LanguageOption;

class LanguageEndIconDismissListener implements DialogInterface.OnDismissListener {

    final LanguageEndIconClick languageEndIconClick;

    LanguageEndIconDismissListener(LanguageEndIconClick languageEndIconClick) {
        this.languageEndIconClick = languageEndIconClick;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AboutMeActivity aboutMeActivity = languageEndIconClick.infoCallback.activity;

        aboutMeActivity.updateSelectedLanguages(languageEndIconClick.checkedItems, languageEndIconClick.languages);
        // Save stays disabled until a fluency choice in the new list enables it again.
        aboutMeActivity.disableSaveButton();

        // Unticked languages get an empty fluency list; ticked ones keep the levels picked earlier.
        for(int i = 0; i < languageEndIconClick.languages.size(); i++){
            String code = ((LanguageOption) languageEndIconClick.languages.get(i)).getCode();
            if (!aboutMeActivity.selectedLanguageIndices.contains(i) || aboutMeActivity.languageFluency.get(code) == null) {
                aboutMeActivity.languageFluency.put(code, new ArrayList<>());
            }
        }

        LanguageOption[] selectedLanguages = new LanguageOption[aboutMeActivity.selectedLanguageIndices.size()];
        for (int i = 0; i < aboutMeActivity.selectedLanguageIndices.size(); i++) {
            selectedLanguages[i] = (LanguageOption) languageEndIconClick.languages.get(aboutMeActivity.selectedLanguageIndices.get(i));
        }

        // The adapter receives the shared fluency map and the Save button, so level choices write
        // straight into the map the request is built from.
        LanguageAbilityAdapter langAdapter = new LanguageAbilityAdapter(selectedLanguages, aboutMeActivity, aboutMeActivity.languageFluency, aboutMeActivity.saveButton);
        aboutMeActivity.languageAbilityList.setAdapter(langAdapter);
    }
}
