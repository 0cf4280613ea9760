/*
 * Handles the server's sorted list of ongoing trips for MultiJobSplashActivity. On success with a
 * positive active trip id, it stores the active and pending trips in the activity's
 * shiftStatusManager and loads the active trip's details. Otherwise it clears the active id and
 * builds an alert offering retry or a return home. On error it builds an alert with retry, plus
 * skip when pending trips exist. The driverId and apiKey are kept so the retry listeners can
 * repeat the same request.
 */
package com.melrara.driver.activity.Multihire;

import android.util.Log;

import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.SortedOngoingResponse;

import app.analytics.AppConfig;
import app.ui.AlertPopup;

import callback.ApiCallback;

import logging.AppLogger;

class OngoingTripCallback implements ApiCallback<SortedOngoingResponse> {
    final MultiJobSplashActivity activity;
    final String driverId;
    final String apiKey;

    OngoingTripCallback(MultiJobSplashActivity activity, String driverId, String apiKey) {

        this.activity = activity;
        this.driverId=driverId;
        this.apiKey=apiKey;
    }

    @Override
    public void onLoading() {

        Log.d("MULTI","onLoading");

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onSuccess(SortedOngoingResponse sortedOngoingResponse) {

        Log.d("MULTI","onSuccess");

      // An active trip id of 0 or below is taken to mean there is no active trip.
      if(sortedOngoingResponse.getActiveTrip().getTripId()>0) {

            activity.shiftStatusManager.setActiveTripId(sortedOngoingResponse.getActiveTrip().getTripId());

            activity.shiftStatusManager.setActiveTrip(sortedOngoingResponse.getActiveTrip());

            activity.shiftStatusManager.setPendingTrips(sortedOngoingResponse.getPendingTrips());

            activity.loadTripDetails(sortedOngoingResponse.getActiveTrip().getTripId());

        }else{

            // Zero is stored as the active id for the no-active-trip case, and the pending trips
            // from the response are still saved.
            activity.shiftStatusManager.setActiveTripId(0);
            activity.shiftStatusManager.setPendingTrips(sortedOngoingResponse.getPendingTrips());
            AppConfig.isLocationEnabled = true;

            final AlertPopup alert = new AlertPopup(activity);
            alert.setTitleAndMessage(
                    "Alert",
                    "No Active trips");
            alert.setPositiveButton(
                    activity.getString(R.string.manual_retry),
                    new RetryOngoingClickListener(this, alert));
            alert.setNegativeButton(
                    "Home",
                    new HomeClickListener(this, alert));

        }


    }

    @Override
    public void onError(String msg) {

        AppLogger.log("MULTI","onError");
        AppConfig.isLocationEnabled = true;
        final AlertPopup alert2 = new AlertPopup(this.activity);
        alert2.setTitleAndMessage(
                this.activity.getString(R.string.error_triggers_title),
                msg);
        alert2.setPositiveButton(
                this.activity.getString(R.string.manual_retry),
                new RetryTripClickListener(this, alert2));

        // The list is loaded into activity.trips before the skip button is added, because
        // SkipTripClickListener takes its first element; with an empty list no skip button is set,
        // so this alert never leads to that get(0).
        activity.trips=activity.shiftStatusManager.getPendingTrips();
        if(activity.trips.size()>0) {
            Log.i("SKIP TRIP ID",""+activity.trips.get(0).getTripId());
            alert2.setNegativeButton(
                    this.activity.getString(R.string.driver_demo_skip),
                    new SkipTripClickListener(this));
        }

    }
}
