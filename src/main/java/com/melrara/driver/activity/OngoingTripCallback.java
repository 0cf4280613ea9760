/*
 * Handles the ongoing-trip response in the splash flow. If the response has a positive active trip
 * id, it stores that trip and the pending trips on the activity's shiftStatusManager and chains on
 * to fetchTripDetails. Otherwise it records that there is no active trip and opens the dashboard.
 * On error it shows a retry popup; when stored pending trips exist, the popup also gets a skip
 * button (SkipTripListener) that makes the first pending trip active. An expired session clears
 * everything and returns to the launch screen.
 */
package com.melrara.driver.activity;

import android.util.Log;

import app.analytics.AppConfig;
import app.util.AppDataCleaner;
import app.ui.AlertPopup;

import com.melrara.driver.activity.trip.TripRequestingActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.response.SortedOngoingResponse;

import session.SessionManager;
import callback.ApiCallback;
import logging.AppLogger;

class OngoingTripCallback implements ApiCallback<SortedOngoingResponse>{
    final SplashActivity splashActivity;
    final String securityToken;
    final String driverId;

    OngoingTripCallback(SplashActivity splashActivity,String securityToken,String driverId){
        this.splashActivity = splashActivity;
        this.securityToken = securityToken;
        this.driverId = driverId;
    }

    @Override
    public void onLoading() {
        Log.d("GLOG", "onLoading");

    }

    @Override
    public void onSuccess(SortedOngoingResponse o) {
        Log.d("GLOG", "onSuccess");
        int tripId;
        // While TripRequestingActivity.isRequestVisible is true, the whole success path is
        // skipped: nothing is stored and no navigation happens.
        if (!TripRequestingActivity.isRequestVisible) {

            // A trip id of 0 or below means there is no active trip, so the else branch runs.
            if (o.getActiveTrip().getTripId() > 0) {
                tripId = o.getActiveTrip().getTripId();
                //Active Trip Available
                splashActivity.shiftStatusManager.setActiveTripId(tripId);
                splashActivity.shiftStatusManager.setActiveTrip(o.getActiveTrip());
                splashActivity.shiftStatusManager.savePendingTrips(o.getPendingTrips());
                splashActivity.fetchTripDetails(securityToken,driverId,tripId);

            } else {
                // Writing an empty string resets the no-movement flag. Setting the active trip id
                // to 0 marks that no trip is active.
                SessionManager.putString("no_movement_flag", "", splashActivity);
                splashActivity.shiftStatusManager.setActiveTripId(0);
                splashActivity.shiftStatusManager.savePendingTrips(o.getPendingTrips());
                AppConfig.isLocationEnabled = true;
                // The splash activity is not finished on this path, unlike the session-expiry
                // path.
                splashActivity.startActivity(DashBoardActivity.newIntent(splashActivity));
            }
        }

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(String s) {
        AppLogger.log("GLOG", "onError");
        AppConfig.isLocationEnabled = true;
        final AlertPopup dialog = new AlertPopup(splashActivity);
        dialog.setContent(splashActivity.getString(R.string.error_triggers_title),s);
        dialog.setPositiveButton(splashActivity.getString(R.string.manual_retry), new OngoingRetryListener(this,dialog));

        // pendingTrips is refreshed from the stored list because SkipTripListener reads
        // pendingTrips.get(0). The skip button is added only when the list is non-empty, so that
        // read always has an element.
        splashActivity.pendingTrips = splashActivity.shiftStatusManager.getPendingTrips();
        if(splashActivity.pendingTrips.size() > 0){
            Log.i("SKIP TRIP ID", splashActivity.pendingTrips.get(0).getTripId() + "" );
            dialog.setNegativeButton(splashActivity.getString(R.string.driver_demo_skip), new SkipTripListener(this));
        }
    }

    @Override
    public void onSessionExpired() {
        MqttManager.disconnect(splashActivity);
        AppDataCleaner.clearData(splashActivity);
        SessionManager.clear(splashActivity);
        splashActivity.startActivity(LaunchActivity.createIntent(splashActivity));
        splashActivity.finish();
    }
}
