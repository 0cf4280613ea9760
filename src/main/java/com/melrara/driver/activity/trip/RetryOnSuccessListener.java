/*
 * Retry button for the no-active-trip alert: dismisses the popup and reruns checkActiveTrip with
 * the same stored ids, so a new result can replace this one.
 */
package com.melrara.driver.activity.trip;

import android.view.View;

import app.ui.AlertPopup;

class RetryOnSuccessListener implements View.OnClickListener {
    final ActiveTripCheckCallback callback;
    final AlertPopup popup;

    RetryOnSuccessListener(ActiveTripCheckCallback callback, AlertPopup popup) {
        this.callback = callback;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
        callback.activity.checkActiveTrip(callback.driverId, callback.deviceId);
    }
}
