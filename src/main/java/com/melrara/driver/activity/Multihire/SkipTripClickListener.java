/*
 * Skip button on the ongoing-trips error alert, which makes the first pending trip active. It
 * reads activity.trips, which OngoingTripCallback.onError filled and checked to be non-empty
 * before adding this button.
 */
package com.melrara.driver.activity.Multihire;

import android.view.View;

import com.melrara.driver.repository.model.Trip;

import java.util.Iterator;

class SkipTripClickListener implements android.view.View.OnClickListener {
    final OngoingTripCallback ongoingCallback;

    SkipTripClickListener(OngoingTripCallback callback) {

        ongoingCallback = callback;
    }

    @Override
    public void onClick(View v) {

   // Make the first pending trip active and remove it from the pending list
   ongoingCallback.activity.shiftStatusManager.setActiveTripId(ongoingCallback.activity.trips.get(0).getTripId());
 ongoingCallback.activity.shiftStatusManager.setActiveTrip(ongoingCallback.activity.trips.get(0));
 // Kept in a local so its id is still available after the trip is removed from the list.
 Trip receivedTrip=ongoingCallback.activity.trips.get(0);
 Iterator itr = ongoingCallback.activity.trips.iterator();
  while (itr.hasNext()) {
                Trip trip = (Trip) itr.next();
                // The first match is the entry at index 0 itself; for example, pending ids [12,
                // 15] become [15] and details load for 12.
                if(receivedTrip.getTripId()==trip.getTripId()){
                    itr.remove();
                    break;

                }

        }

    ongoingCallback.activity.shiftStatusManager.setPendingTrips(ongoingCallback.activity.trips);

     ongoingCallback.activity.loadTripDetails(receivedTrip.getTripId());
    }
}
