/*
 * Opens the same multi-choice language dialog as the language field, but from the field's end
 * icon. Ticks land in the shared checkedItems array, and LanguagePickerIconDismissListener applies
 * them when the dialog is dismissed.
 */
package com.melrara.driver.activity.profile;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class LanguagePickerIconClickListener implements View.OnClickListener {
    final LanguageLoadCallback loadCallback;
    final boolean[] checkedItems;
    final String[] langList;

    LanguagePickerIconClickListener(LanguageLoadCallback loadCallback, String[] langList, boolean[] checkedItems) {
        this.loadCallback = loadCallback;
        this.langList = langList;
        this.checkedItems = checkedItems;
    }

    @Override
    public void onClick(View view) {
        // A new builder replaces the activity's stored one on each tap.
        loadCallback.outer.dialogBuilder = new AlertDialog.Builder(loadCallback.outer.context);
        loadCallback.outer.dialogBuilder.setMultiChoiceItems(this.langList, this.checkedItems, new LanguageChoiceIconListener(this));
        loadCallback.outer.dialogBuilder.setOnDismissListener(new LanguagePickerIconDismissListener(this));
        loadCallback.outer.dialogBuilder.show();
    }
}
