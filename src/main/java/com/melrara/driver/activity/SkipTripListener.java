/*
 * Handles the skip button on the ongoing-trip error popup. It makes the first stored pending trip
 * the active trip, removes it from the pending list, saves the shorter list, and requests that
 * trip's details.
 */
package com.melrara.driver.activity;

import android.view.View;

import com.melrara.driver.repository.model.Trip;

import java.util.Iterator;

class SkipTripListener implements View.OnClickListener {

    final OngoingTripCallback callback;

    SkipTripListener(OngoingTripCallback callback){
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {

        // This depends on pendingTrips being non-empty, which OngoingTripCallback.onError checks
        // before it adds this button.
        callback.splashActivity.shiftStatusManager.setActiveTripId(callback.splashActivity.pendingTrips.get(0).getTripId());
        callback.splashActivity.shiftStatusManager.setActiveTrip(callback.splashActivity.pendingTrips.get(0));

        Trip selectedTrip = callback.splashActivity.pendingTrips.get(0);

        // Only the first trip whose id matches is removed, and the break stops after it. For
        // example, pending ids [7, 9, 7] become [9, 7].
        Iterator<Trip> tripIterator = callback.splashActivity.pendingTrips.iterator();
        while (tripIterator.hasNext()) {
            Trip trip = tripIterator.next();
            if (selectedTrip.getTripId() == trip.getTripId()) {
                tripIterator.remove();
                break;
            }
        }
        callback.splashActivity.shiftStatusManager.savePendingTrips(callback.splashActivity.pendingTrips);
        callback.splashActivity.fetchTripDetails(callback.securityToken,callback.driverId,selectedTrip.getTripId());
    }
}
