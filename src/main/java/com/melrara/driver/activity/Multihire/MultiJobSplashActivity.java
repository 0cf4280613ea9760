/*
 * Decides which trip the driver works on next, then fetches that trip's details. When started with
 * a trip id and a trip from newTripIntent, it makes that trip active in shiftStatusManager and
 * takes it out of the pending list. When started without one, it asks the server for ongoing trips
 * and lets OngoingTripCallback choose. Both paths end in loadTripDetails, whose
 * TripDetailsCallback stores the result.
 */
package com.melrara.driver.activity.Multihire;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.model.Trip;

import java.util.ArrayList;
import java.util.Iterator;

import app.service.CoreConfigApi;
import app.service.TripService;
import session.SessionManager;
import logging.AppLogger;

public class MultiJobSplashActivity extends BaseActivity {

    /**
     * OngoingTripCallback.onError fills this with the pending trips, and SkipTripClickListener
     * reads its first entry.
     */
    ArrayList<Trip> trips = new ArrayList<Trip>();


    public static Intent newIntent(Context context) {
        return new Intent(context, MultiJobSplashActivity.class);
    }

    public static Intent newTripIntent(Context context, int tripId, Trip trip) {

        Intent intent = new Intent(context, MultiJobSplashActivity.class);
        intent.putExtra("tripId",tripId);
        intent.putExtra("trip",trip);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_job_splash);

        Intent callerIntent=getIntent();
        // A missing tripId extra reads as 0, so an intent from newIntent takes the else branch and
        // queries the ongoing trips.
        int tripId=callerIntent.getIntExtra("tripId",0);
        Trip receivedTrip=(Trip) callerIntent.getSerializableExtra("trip");

        if(tripId >0){
            shiftStatusManager.setActiveTripId(tripId);
            ArrayList<Trip> pen=new ArrayList<Trip>();
            pen=shiftStatusManager.getPendingTrips();
            Iterator itr = pen.iterator();

            // Drop the newly active trip from the pending list
            while (itr.hasNext()) {

                Trip trip = (Trip) itr.next();

                // Matches by trip id and removes only the first entry with that id; for example,
                // pending ids [7, 9] with trip 9 received become [7].
                if(receivedTrip.getTripId()==trip.getTripId()){

                    itr.remove();
                    break;

                }

            }

            shiftStatusManager.setActiveTrip(receivedTrip);
            shiftStatusManager.setPendingTrips(pen);
            loadTripDetails(tripId);
        }else{
            getOngoingTrip(SessionManager.getDriverId(this),SessionManager.getApiKey(this));

        }

    }



    final void loadTripDetails(int tripId) {

        new TripService(this).fetchTripDetails(new TripDetailsCallback(this,tripId), SessionManager.getApiKey(this),SessionManager.getDriverId(this), tripId);
    }

    final void getOngoingTrip(String driverId, String apiKey) {
        AppLogger.log("MULTI","getOngoingTrip Method Call");
        new CoreConfigApi(this).fetchOngoingTrips(new OngoingTripCallback(this,driverId,apiKey),driverId,apiKey);
    }
}
