/*
 * When a dialog is shown, takes its negative button and that button's current text and starts a
 * ButtonCountdownTimer running 20000 ms with 100 ms ticks, holding the BaseActivity and host
 * activity that the timer's exit step uses.
 */
package com.melrara.driver.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

class ButtonCountdownListener implements DialogInterface.OnShowListener {

    final BaseActivity baseActivity;
    final Activity hostActivity;


    ButtonCountdownListener(BaseActivity baseActivity, Activity hostActivity) {
        this.baseActivity = baseActivity;
        this.hostActivity = hostActivity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        final Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
        final CharSequence negativeButtonText = button.getText();

        new ButtonCountdownTimer(ButtonCountdownListener.this, 20000, 100, button, negativeButtonText, dialog).start();
    }
}
