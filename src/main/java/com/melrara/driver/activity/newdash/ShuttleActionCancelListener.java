/*
 * Closes the shuttle action dialog without acting on the selected option;
 * ShuttleSelectClickListener attaches it to the dialog's cancel button.
 */
package com.melrara.driver.activity.newdash;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class ShuttleActionCancelListener implements View.OnClickListener {

    final ShuttleSelectClickListener selectListener;
    final AlertDialog dialog;

    ShuttleActionCancelListener(ShuttleSelectClickListener selectListener,
                                AlertDialog dialog) {
        this.selectListener = selectListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
