/*
 * Closes the "No Active trips" alert built by OngoingTripCallback and restarts the app from
 * SplashActivity, using the activity that callback holds.
 */
package com.melrara.driver.activity.Multihire;

import android.content.Intent;
import android.view.View;

import com.melrara.driver.activity.SplashActivity;

import app.ui.AlertPopup;

class HomeClickListener implements android.view.View.OnClickListener {
    final OngoingTripCallback ongoingCallback;
    final AlertPopup popup;

    HomeClickListener(OngoingTripCallback callback, AlertPopup dialog) {
        ongoingCallback = callback;
        popup = dialog;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        final Intent intent=SplashActivity.createIntent(ongoingCallback.activity);
        ongoingCallback.activity.startActivity(intent);
        // Finishing after starting the splash screen keeps the multi-job screen from staying on
        // the back stack.
        ongoingCallback.activity.finish();

    }
}
