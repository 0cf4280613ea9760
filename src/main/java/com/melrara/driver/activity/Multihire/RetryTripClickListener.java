/*
 * Retry button for the alert that OngoingTripCallback.onError builds: it closes that alert and
 * repeats the ongoing-trips request with the callback's stored driver id and API key.
 */
package com.melrara.driver.activity.Multihire;

import android.view.View;

import app.ui.AlertPopup;

class RetryTripClickListener implements android.view.View.OnClickListener {
    final OngoingTripCallback ongoingCallback;
    final AlertPopup popup;

    RetryTripClickListener(OngoingTripCallback callback, AlertPopup dialog) {
        ongoingCallback = callback;
        popup = dialog;
    }

    @Override
    public void onClick(View v) {

        popup.dismiss();
        ongoingCallback.activity.getOngoingTrip(ongoingCallback.driverId,ongoingCallback.apiKey);
    }
}
