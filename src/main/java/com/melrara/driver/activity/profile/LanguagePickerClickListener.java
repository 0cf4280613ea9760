/*
 * Opens a multi-choice language dialog on each tap of the language field. The dialog writes ticks
 * straight into the shared checkedItems array, and LanguagePickerDismissListener applies them when
 * the dialog closes.
 */
package com.melrara.driver.activity.profile;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class LanguagePickerClickListener implements View.OnClickListener {
    final LanguageLoadCallback loadCallback;
    final boolean[] checkedItems;
    final String[] langList;

    LanguagePickerClickListener(LanguageLoadCallback loadCallback, String[] langList, boolean[] checkedItems) {
        this.loadCallback = loadCallback;
        this.langList = langList;
        this.checkedItems = checkedItems;
    }

    @Override
    public void onClick(View view) {
        // A fresh builder is kept on the activity for every opening.
        loadCallback.outer.dialogBuilder = new AlertDialog.Builder(loadCallback.outer.context);
        loadCallback.outer.dialogBuilder.setMultiChoiceItems(this.langList, this.checkedItems, new LanguageChoiceListener(this));
        loadCallback.outer.dialogBuilder.setOnDismissListener(new LanguagePickerDismissListener(this));
        loadCallback.outer.dialogBuilder.show();
    }
}
