/*
 * Applies the icon picker's ticks when its dialog closes, following the same steps as the field
 * picker. With at least one tick it stores the indices, resets unticked languages to empty fluency
 * lists, keeps existing lists for ticked ones, and shows a new LanguageAbilityAdapter listing the
 * ticked options in picker order.
 */
package com.melrara.driver.activity.profile;

import android.content.DialogInterface;

import adapter.LanguageAbilityAdapter;

import java.util.ArrayList;

import language.LanguageOption;

class LanguagePickerIconDismissListener implements DialogInterface.OnDismissListener {
    final LanguagePickerIconClickListener picker;

    LanguagePickerIconDismissListener(LanguagePickerIconClickListener picker) {
        this.picker = picker;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // When nothing is ticked the current languages and fluency levels remain as they were.
        if (picker.loadCallback.outer.anyTrue(picker.checkedItems)) {
            try {

                picker.loadCallback.outer.storeSelection(picker.checkedItems);

                for (int i = 0; i < picker.loadCallback.outer.languageOptions.size(); i++) {
                    // Unticked options get an empty fluency list; ticked ones keep the levels entered earlier.
                    String code = picker.loadCallback.outer.languageOptions.get(i).getCode();
                    if (!picker.loadCallback.outer.selectedIndices.contains(i) || picker.loadCallback.outer.languageFluency.get(code) == null) {
                        picker.loadCallback.outer.languageFluency.put(code, new ArrayList<String>());
                    }
                }

                // Example: ticks at 1 only among [en, fr, de] give a one-item list holding fr,
                // while en and de get empty lists.
                LanguageOption[] selectedLangList = new LanguageOption[picker.loadCallback.outer.selectedIndices.size()];

                for (int i = 0; i < picker.loadCallback.outer.selectedIndices.size(); i++) {
                    selectedLangList[i] = picker.loadCallback.outer.languageOptions.get(picker.loadCallback.outer.selectedIndices.get(i));
                }

                LanguageAbilityAdapter languageAdapter = new LanguageAbilityAdapter(selectedLangList, picker.loadCallback.outer.context, picker.loadCallback.outer.languageFluency, picker.loadCallback.outer.save_btn);
                picker.loadCallback.outer.language_ability_rv.setAdapter(languageAdapter);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
