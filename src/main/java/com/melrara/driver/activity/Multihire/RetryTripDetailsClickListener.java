/*
 * Retry button for the trip-details error alert: it closes the alert and calls loadTripDetails
 * again with the trip id TripDetailsCallback was created with, so the same trip is requested.
 */
package com.melrara.driver.activity.Multihire;

import android.view.View;

import app.ui.AlertPopup;

class RetryTripDetailsClickListener implements android.view.View.OnClickListener {
    final TripDetailsCallback tripDetailsCallback;
    final AlertPopup popup;

    RetryTripDetailsClickListener(TripDetailsCallback callback, AlertPopup dialog) {
        tripDetailsCallback = callback;
        popup = dialog;
    }

    @Override
    public void onClick(View v) {

        popup.dismiss();
        tripDetailsCallback.activity.loadTripDetails(tripDetailsCallback.tripId);
    }
}
