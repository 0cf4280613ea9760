/*
 * Handles the retry button on the ongoing-trip error popup: it closes the popup and repeats
 * fetchOngoingTrip with the same token and driver id that the failed OngoingTripCallback was built
 * with.
 */
package com.melrara.driver.activity;

import android.view.View;

import app.ui.AlertPopup;

class OngoingRetryListener implements View.OnClickListener {
    final OngoingTripCallback callback;
    final AlertPopup dialog;

    OngoingRetryListener(OngoingTripCallback callback,AlertPopup dialog){
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        callback.splashActivity.fetchOngoingTrip(callback.securityToken,callback.driverId);
    }
}
