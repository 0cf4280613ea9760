/*
 * Opens a multi-choice dialog over the server's language labels when the language field is tapped.
 * The dialog writes ticks back into the shared checked array, and LanguageDismissListener applies
 * them when it closes.
 */
package com.melrara.driver.activity.self_register;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

class LanguageClick implements View.OnClickListener {

    final InfoCallback infoCallback;
    final String[] languageNames;
    final boolean[] checkedItems;
    final ArrayList languages;

    LanguageClick(InfoCallback infoCallback, String[] languageNames, boolean[] checkedItems, ArrayList languages) {
        this.infoCallback = infoCallback;
        this.languageNames = languageNames;
        this.checkedItems = checkedItems;
        this.languages = languages;
    }

    @Override
    public void onClick(View v) {
        // A new builder per click, so each opening shows the current tick state from checkedItems.
        infoCallback.activity.dialogBuilder = new AlertDialog.Builder(infoCallback.activity);
        infoCallback.activity.dialogBuilder.setMultiChoiceItems(languageNames, checkedItems, new LanguageSelectListener(this));
        infoCallback.activity.dialogBuilder.setOnDismissListener(new LanguageDismissListener(this));
        infoCallback.activity.dialogBuilder.show();
    }
}
