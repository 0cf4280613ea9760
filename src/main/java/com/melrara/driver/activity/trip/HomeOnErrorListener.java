/*
 * Home button of the alert shown when the active-trip lookup fails: it closes the popup, opens the
 * splash screen from the owning activity and finishes that activity so it leaves the back stack.
 */
package com.melrara.driver.activity.trip;

import android.content.Intent;
import android.view.View;

import com.melrara.driver.activity.SplashActivity;

import app.ui.AlertPopup;

class HomeOnErrorListener implements View.OnClickListener {
    final ActiveTripCheckCallback callback;
    final AlertPopup popup;

    HomeOnErrorListener(ActiveTripCheckCallback callback, AlertPopup popup) {
        this.callback = callback;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
        Intent i = SplashActivity.createIntent(this.callback.activity.activityContext);
        this.callback.activity.startActivity(i);
        this.callback.activity.finish();
    }
}
