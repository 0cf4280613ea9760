/*
 * Retry button for the no-active-trip alert: it closes the alert and calls getOngoingTrip again
 * with the driver id and API key that OngoingTripCallback kept from the first request.
 */
package com.melrara.driver.activity.Multihire;

import android.view.View;

import app.ui.AlertPopup;

class RetryOngoingClickListener implements android.view.View.OnClickListener {
    final OngoingTripCallback ongoingCallback;
    final AlertPopup popup;

    RetryOngoingClickListener(OngoingTripCallback callback, AlertPopup dialog) {
        ongoingCallback = callback;
        popup = dialog;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        ongoingCallback.activity.getOngoingTrip(ongoingCallback.driverId, ongoingCallback.apiKey);

    }
}
