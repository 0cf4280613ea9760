/*
 * Receives the trip-details response for the one trip id that
 * MultiJobSplashActivity.loadTripDetails was called with. On success it hands the whole response
 * to shiftStatusManager.saveOngoingTrip; on error it builds an alert whose retry button repeats
 * the request for that id.
 */
package com.melrara.driver.activity.Multihire;

import android.util.Log;

import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;

import app.ui.AlertPopup;

import callback.ApiCallback;

import logging.AppLogger;

/**
 * Handles the trip-details response: success stores the details in shiftStatusManager and opens
 * the trip's screen, and error offers a retry for the same trip id.
 */
class TripDetailsCallback implements ApiCallback<TripDetailsSummaryResponse> {
    final MultiJobSplashActivity activity;
    /**
     * Kept so RetryTripDetailsClickListener can request the same trip again.
     */
    final int tripId;

    TripDetailsCallback(MultiJobSplashActivity activity, int tripId) {

        this.activity = activity;
        this.tripId=tripId;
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
    public void onSuccess(TripDetailsSummaryResponse tripDetailsSummaryResponse) {

        Log.d("MULTI","onSuccess");
        Log.i("GTD","SERVICE_GROUP");
        Log.i("GTD",tripDetailsSummaryResponse.getServiceGroup());
            // Saving the response is the only state change on success; the lines above only log
            // the service group.
            activity.shiftStatusManager.saveOngoingTrip(tripDetailsSummaryResponse);

    }

    @Override
    public void onError(String msg) {

        AppLogger.log("MULTI","onError");
        final AlertPopup alert = new AlertPopup(activity);
        alert.setTitleAndMessage(
                activity.getString(R.string.error_triggers_title),
                msg);
        // The retry listener receives this callback, which gives it the activity and the tripId
        // for the repeated call.
        alert.setPositiveButton(
                activity.getString(R.string.manual_retry),
                new RetryTripDetailsClickListener(this, alert));
    }
}
