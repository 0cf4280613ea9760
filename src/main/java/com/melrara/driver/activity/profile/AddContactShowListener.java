/*
 * Attached as the add-confirmation dialog's show listener; once the dialog is showing, it replaces
 * the YES button's click handling with AddContactClickListener, which reads the activity, dialog
 * and request held in these fields.
 */
package com.melrara.driver.activity.profile;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.melrara.driver.repository.api.request.EmergencyContactReq;

class AddContactShowListener implements DialogInterface.OnShowListener {
    final EmergencyContactsListActivity activity;
    final AlertDialog dialog;
    final EmergencyContactReq request;

    AddContactShowListener(EmergencyContactsListActivity activity, AlertDialog dialog, EmergencyContactReq request) {
        this.activity = activity;
        this.dialog = dialog;
        this.request = request;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Looked up here because the dialog's buttons are only available once it has been shown.
        Button btC = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btC.setOnClickListener(new AddContactClickListener(this));
    }
}
