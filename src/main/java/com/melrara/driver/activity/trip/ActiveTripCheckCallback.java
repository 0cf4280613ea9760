/*
 * Reacts to the ongoing-trips lookup that TripRequestingActivity.checkActiveTrip starts, showing
 * that activity's loading dialog in onLoading and closing it in the other callbacks. A positive
 * active trip id sends the driver to the splash screen and finishes the activity. No trip, or an
 * error, shows an alert: its retry button reruns the same lookup with the stored ids, and its Home
 * button also goes to the splash screen.
 */
package com.melrara.driver.activity.trip;

import android.content.Intent;
import android.util.Log;

import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.SortedOngoingResponse;

import app.ui.AlertPopup;

import callback.ApiCallback;

import logging.AppLogger;

class ActiveTripCheckCallback implements ApiCallback<SortedOngoingResponse> {
    final TripRequestingActivity activity;
    /**
     * Kept with driverId so the retry listeners can repeat the lookup with the same arguments;
     * acceptTrip passes the session token in this slot.
     */
    final String driverId;
    final String deviceId;

    ActiveTripCheckCallback(TripRequestingActivity activity, String driverId, String deviceId) {
        this.activity = activity;
        this.driverId = driverId;
        this.deviceId = deviceId;
    }

    @Override
    public void onLoading() {
        this.activity.showLoadingDialog();
        Log.d("MULTI","onLoading");
    }

    @Override
    public void onSuccess(SortedOngoingResponse sortedOngoingResponse) {
        this.activity.dismissLoadingDialog();
        Log.d("MULTI","onSuccess");

        // A trip id of zero or less counts as no active trip; the response is expected to carry a
        // non-null active trip object.
        if (sortedOngoingResponse.getActiveTrip().getTripId() > 0){
            Intent i = SplashActivity.createIntent(this.activity.activityContext);
            this.activity.startActivity(i);
            this.activity.finish();
        }else{
            AlertPopup alertPopup = new AlertPopup(activity);
            alertPopup.show("Alert", "No Active trips");
            alertPopup.setPositiveButton(this.activity.getString(R.string.manual_retry), new RetryOnSuccessListener(this, alertPopup));
            alertPopup.setNegativeButton("Home", new HomeOnSuccessListener(this, alertPopup));
        }
    }

    @Override
    public void onCancelled() {
        this.activity.dismissLoadingDialog();
    }

    @Override
    public void onError(String errorMessage) {
        this.activity.dismissLoadingDialog();
        AppLogger.log("MULTI","onError");
        AlertPopup alertPopup=new AlertPopup(activity);
        alertPopup.show("Alert","No Active trips");
        alertPopup.setPositiveButton(activity.getString(R.string.manual_retry),new RetryOnErrorListener(this, alertPopup));
        alertPopup.setNegativeButton("Home", new HomeOnErrorListener(this, alertPopup));
    }

    @Override
    public void onFinished() {
        this.activity.dismissLoadingDialog();
    }
}
