/*
 * Retry button for the failed-lookup alert: closes the popup and calls checkActiveTrip again with
 * the ids the callback kept, which builds a fresh callback.
 */
package com.melrara.driver.activity.trip;

import android.view.View;

import app.ui.AlertPopup;

class RetryOnErrorListener implements View.OnClickListener {
    final ActiveTripCheckCallback callback;
    final AlertPopup popup;

    RetryOnErrorListener(ActiveTripCheckCallback callback, AlertPopup popup) {
        this.callback = callback;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
        callback.activity.checkActiveTrip(callback.driverId, callback.deviceId);
    }
}
