/*
 * Counts down on an AlertDialog button and, if time runs out with the dialog still showing,
 * performs the same exit as pressing it.
 */
package com.melrara.driver.activity;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import analytics.AnalyticsTracker;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

class ButtonCountdownTimer extends CountDownTimer {

    final ButtonCountdownListener listener;
    final Button button;
    final CharSequence text;
    final DialogInterface dialog;


    ButtonCountdownTimer(ButtonCountdownListener listener, long millisInFuture, long countDownInterval, Button button, CharSequence text, DialogInterface dialog) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
        this.button = button;
        this.text = text;
        this.dialog = dialog;
    }

    /**
     * Shows the saved text with whole seconds left, rounded up by adding 1 to the truncated value:
     * 19950 ms gives text (20), 450 ms gives text (1). Failures to update the button are ignored.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        try{
            button.setText(String.format(Locale.getDefault(), "%s (%d)",
                    text,
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1));
        }catch (Exception e){

        }

    }

    /**
     * If the dialog is still showing, it is closed, LOCATION_TIME_STAMP_OLD is tracked, the splash
     * screen opens and the BaseActivity finishes; a dialog already closed by its button leads to
     * nothing.
     */
    @Override
    public void onFinish() {
        try{
            if(dialog != null && ((AlertDialog) dialog).isShowing()){
                dialog.dismiss();
                AnalyticsTracker analyticsTracker = new AnalyticsTracker(listener.hostActivity);
                analyticsTracker.trackEvent("LOCATION_TIME_STAMP_OLD");
                listener.baseActivity.startActivity(SplashActivity.createIntent(listener.hostActivity));
                listener.baseActivity.finish();
            }
        }
        catch (Exception e){

        }

    }
}
