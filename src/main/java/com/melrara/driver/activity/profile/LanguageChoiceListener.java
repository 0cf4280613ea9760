package com.melrara.driver.activity.profile;

import android.content.DialogInterface;

/**
 * Does nothing per tick. The dialog writes the ticks into the shared checked array, and
 * LanguagePickerDismissListener reads that array when the dialog closes.
 */
class LanguageChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    final LanguagePickerClickListener picker;

    LanguageChoiceListener(LanguagePickerClickListener picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {

    }
}
