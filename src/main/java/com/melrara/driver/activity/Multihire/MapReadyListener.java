package com.melrara.driver.activity.Multihire;

import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import m5.c_2;
import m5.g_2;

/**
 * Receives the map for MoreTripDetailsActivity and keeps the first-draw endpoints until the map
 * has loaded.
 */
class MapReadyListener
        implements g_2 {

    final LatLng origin;
    final LatLng destination;

    MapReadyListener(MoreTripDetailsActivity activity, LatLng origin, LatLng destination) {
        this.activity = activity;
        this.origin = origin;
        this.destination = destination;
    }

    @Override
    public void onMapReady(c_2 googleMap) {
        // Storing the map makes later showRouteOnMap calls draw directly.
        activity.googleMap = googleMap;

        activity.googleMap.o(1);

        activity.googleMap.o(1);

        // A SecurityException here is ignored so the remaining setup still runs.
        try {
            activity.googleMap.q(true);
        } catch (SecurityException ignored) {
        }
        activity.googleMap.k().e(false);
        activity.googleMap.k().c(false);
        activity.googleMap.k().a(true);
        activity.googleMap.k().d(true);
        activity.googleMap.k().f(true);

        // Drawing waits for MapLoadedListener, which reads origin and destination from this
        // object.
        activity.googleMap.v(new MapLoadedListener(this));

        if (activity.googleMap == null) {
            Toast.makeText(activity.getApplicationContext(), "Sorry! unable to create maps",
                    Toast.LENGTH_SHORT).show();
        }
    }

    final MoreTripDetailsActivity activity;
}
