/*
 * Handles the retry button on the trip-details error popup: it closes the popup and calls
 * fetchTripDetails again with the token, driver id and trip id that the failed TripDetailsCallback
 * held.
 */
package com.melrara.driver.activity;

import android.view.View;

import app.ui.AlertPopup;

class TripDetailsRetryListener implements View.OnClickListener {
    final TripDetailsCallback callback;
    final AlertPopup dialog;

    TripDetailsRetryListener(TripDetailsCallback callback,AlertPopup dialog){
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        callback.splashActivity.fetchTripDetails(callback.securityToken,callback.driverId,callback.tripId);

    }
}
