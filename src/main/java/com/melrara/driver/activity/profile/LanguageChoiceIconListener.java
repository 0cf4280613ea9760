package com.melrara.driver.activity.profile;

import android.content.DialogInterface;

/**
 * No action per tick. LanguagePickerIconDismissListener reads the shared checked array when the
 * dialog closes.
 */
class LanguageChoiceIconListener implements DialogInterface.OnMultiChoiceClickListener {

    final LanguagePickerIconClickListener picker;

    LanguageChoiceIconListener(LanguagePickerIconClickListener picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {

    }
}
