/*
 * Cancel button handler for the shuttle action dialog; clicking it only dismisses the dialog.
 */
package com.melrara.driver.activity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class ShuttleCancelListener implements View.OnClickListener {
final ShuttleActionListener actionListener;
final AlertDialog dialog;

    ShuttleCancelListener(ShuttleActionListener shuttleActionListener, AlertDialog alertDiag) {
        this.actionListener = shuttleActionListener;
        dialog = alertDiag;
    }

@Override
    public void onClick(View view) {
        dialog.dismiss();

    }
}
