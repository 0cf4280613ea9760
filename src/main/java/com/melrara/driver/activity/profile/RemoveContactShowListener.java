/*
 * Show listener for the remove-confirmation dialog; once the dialog is showing, it rewires the YES
 * button to RemoveContactClickListener, which reads the activity, dialog and contact id kept in
 * these fields.
 */
package com.melrara.driver.activity.profile;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

class RemoveContactShowListener implements DialogInterface.OnShowListener {
    final EmergencyContactsListActivity activity;
    final AlertDialog dialog;
    final String contactId;

    RemoveContactShowListener(final EmergencyContactsListActivity activity, final AlertDialog dialog, final String contactId) {
        this.activity = activity;
        this.dialog = dialog;
        this.contactId = contactId;
    }

    @Override
    public void onShow(final DialogInterface dialogInterface) {
        Button btC = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btC.setOnClickListener(new RemoveContactClickListener(this));
    }
}
