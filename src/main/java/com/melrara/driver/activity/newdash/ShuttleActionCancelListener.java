package com.melrara.driver.activity.newdash;

import android.view.View;

import androidx.appcompat.app.a_2;

/**
 * Closes the action dialog without acting on the selection.
 */
class ShuttleActionCancelListener implements View.OnClickListener {

    final ShuttleSelectClickListener selectListener;
    final a_2 dialog;

    ShuttleActionCancelListener(ShuttleSelectClickListener selectListener,
                                a_2 dialog) {
        this.selectListener = selectListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
