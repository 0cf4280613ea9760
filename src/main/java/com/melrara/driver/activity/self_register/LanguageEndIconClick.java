/*
 * Does the same as tapping the language field, for the field's end icon. It opens the multi-choice
 * dialog on the shared checked array and applies the ticks through LanguageEndIconDismissListener
 * on close.
 */
package com.melrara.driver.activity.self_register;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

class LanguageEndIconClick implements View.OnClickListener {

    final InfoCallback infoCallback;
    final String[] languageNames;
    final boolean[] checkedItems;
    final ArrayList languages;

    LanguageEndIconClick(InfoCallback infoCallback, String[] languageNames, boolean[] checkedItems, ArrayList languages) {
        this.infoCallback = infoCallback;
        this.languageNames = languageNames;
        this.checkedItems = checkedItems;
        this.languages = languages;
    }

    @Override
    public void onClick(View v) {
        // A new builder per click, so the dialog reflects any ticks made earlier through either
        // entry point.
        infoCallback.activity.dialogBuilder = new AlertDialog.Builder(infoCallback.activity);
        infoCallback.activity.dialogBuilder.setMultiChoiceItems(languageNames, checkedItems, new LanguageEndIconSelectListener(this));
        infoCallback.activity.dialogBuilder.setOnDismissListener(new LanguageEndIconDismissListener(this));
        infoCallback.activity.dialogBuilder.show();
    }
}
