/*
 * Per-tick callback for the end-icon language dialog; it does nothing, and ticks are read from the
 * checked array on dismiss.
 */
package com.melrara.driver.activity.self_register;

import android.content.DialogInterface;

class LanguageEndIconSelectListener implements DialogInterface.OnMultiChoiceClickListener {

    final LanguageEndIconClick languageEndIconClick;

    LanguageEndIconSelectListener(LanguageEndIconClick languageEndIconClick) {
        this.languageEndIconClick = languageEndIconClick;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {

    }
}
