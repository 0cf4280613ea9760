/*
 * When the language dialog opens from the field and then closes, the ticks are applied. The
 * listener records the ticked indices, resets fluency for unticked languages, and shows one row
 * per ticked language in the fluency list.
 */
package com.melrara.driver.activity.self_register;

import android.content.DialogInterface;

import java.util.ArrayList;

import adapter.LanguageAbilityAdapter;

import language.LanguageOption;

class LanguageDismissListener implements DialogInterface.OnDismissListener {

    final LanguageClick languageClick;

    LanguageDismissListener(LanguageClick languageClick) {
        this.languageClick = languageClick;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            AboutMeActivity aboutMeActivity = languageClick.infoCallback.activity;
            aboutMeActivity.updateSelectedLanguages(languageClick.checkedItems, languageClick.languages);
            // Save stays disabled until a fluency choice enables it again.
            aboutMeActivity.disableSaveButton();

            // Unticked languages get an empty fluency list; ticked ones keep the levels picked earlier.
            for(int i = 0; i < languageClick.languages.size(); i++){
                // Example: with languages A, B and C, ticks on A and C, and earlier fluency
                // {A:[x], B:[y]}, A keeps [x], B becomes [] and C gets [].
                String code = ((LanguageOption) languageClick.languages.get(i)).getCode();
                if (!aboutMeActivity.selectedLanguageIndices.contains(i) || aboutMeActivity.languageFluency.get(code) == null) {
                    aboutMeActivity.languageFluency.put(code, new ArrayList<>());
                }
            }

            // Rows follow the order of the original list, not the order in which languages were
            // ticked.
            LanguageOption[] selectedLanguages = new LanguageOption[aboutMeActivity.selectedLanguageIndices.size()];
            for (int i = 0; i < aboutMeActivity.selectedLanguageIndices.size(); i++) {
                selectedLanguages[i] = (LanguageOption) languageClick.languages.get(aboutMeActivity.selectedLanguageIndices.get(i));
            }

            LanguageAbilityAdapter langAdapter = new LanguageAbilityAdapter(
                    selectedLanguages,
                    aboutMeActivity,
                    aboutMeActivity.languageFluency,
                    aboutMeActivity.saveButton
            );

            aboutMeActivity.languageAbilityList.setAdapter(langAdapter);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
