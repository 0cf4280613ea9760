/*
 * Per-tick callback for the field's language dialog; it does nothing, and the dismiss listener
 * reads the ticks instead.
 */
package com.melrara.driver.activity.self_register;

import android.content.DialogInterface;

class LanguageSelectListener implements DialogInterface.OnMultiChoiceClickListener {

    final LanguageClick languageClick;

    LanguageSelectListener(LanguageClick languageClick) {
        this.languageClick = languageClick;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {

    }
}
