/*
 * Final step of the splash request chain. On success it copies the passenger id, trip id, service
 * group code and travel status into CallService's static fields, then saves the summary on
 * shiftStatusManager as both the trip details and the ongoing trip. On error it shows a popup
 * whose retry button repeats the request with the same token, driver id and trip id. An expired
 * session clears everything and returns to the launch screen.
 */
package com.melrara.driver.activity;

import android.util.Log;

import app.util.AppDataCleaner;
import app.ui.AlertPopup;

import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.sendbird.service.CallService;

import session.SessionManager;
import callback.ApiCallback;
import logging.AppLogger;

class TripDetailsCallback implements ApiCallback<TripDetailsSummaryResponse> {

    final SplashActivity splashActivity;
    final String securityToken;
    final String driverId;
    /**
     * The trip id the request was made for, kept for retry. CallService takes the trip id from the
     * response instead.
     */
    final int tripId;
    TripDetailsCallback(SplashActivity splashActivity,String securityToken,String driverId,int tripId){
        this.splashActivity = splashActivity;
        this.securityToken = securityToken;
        this.driverId = driverId;
        this.tripId = tripId;
    }

    @Override
    public void onLoading() {
        Log.d("GLOG", "onLoading");

    }

    @Override
    public void onSuccess(TripDetailsSummaryResponse tripDetailsBody) {
        Log.d("GLOG", "onSuccess");
        Log.i("GTD", "SERVICE_GROUP");
        Log.i("GTD", tripDetailsBody.getServiceGroup());

        CallService.passengerId = tripDetailsBody.getPassengerId();
        // The id is stored as text through string concatenation, so 1234 becomes "1234".
        CallService.tripId = tripDetailsBody.getTripId() + "";
        CallService.serviceGroupCode = tripDetailsBody.getServiceGroupCode();
        CallService.travelStatus = tripDetailsBody.getTravelStatus();

        // On success nothing navigates from here; the same summary is only saved in two forms.
        splashActivity.shiftStatusManager.saveTripDetails(tripDetailsBody);

        splashActivity.shiftStatusManager.saveOngoingTrip(tripDetailsBody);


    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(String s) {
        AppLogger.log("GLOG", "onError");
        final AlertPopup dialog = new AlertPopup(splashActivity);
        dialog.setContent(splashActivity.getString(R.string.error_triggers_title),s);
        dialog.setPositiveButton(splashActivity.getString(R.string.manual_retry), new TripDetailsRetryListener(this,dialog));
    }

    @Override
    public void onSessionExpired() {
        // Disconnects MQTT, clears app data and the session, then replaces the splash with
        // LaunchActivity.
        MqttManager.disconnect(splashActivity);
        AppDataCleaner.clearData(splashActivity);
        SessionManager.clear(splashActivity);
        splashActivity.startActivity(LaunchActivity.createIntent(splashActivity));
        splashActivity.finish();
    }
}
