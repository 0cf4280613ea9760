/*
 * Receives the GoogleMap once the map fragment has created it, stores it on the activity and sets
 * its map type and UI controls. It then registers a MapLoadedListener that draws the trip when
 * loading finishes. The origin and destination given at construction are what MapLoadedListener
 * later reads. The shared activity field lets both listeners and the activity draw on the same
 * map.
 */
package com.melrara.driver.activity.Multihire;

import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

class MapReadyListener
        implements OnMapReadyCallback {

    final LatLng origin;
    final LatLng destination;

    MapReadyListener(MoreTripDetailsActivity activity, LatLng origin, LatLng destination) {
        this.activity = activity;
        this.origin = origin;
        this.destination = destination;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        activity.googleMap = googleMap;

        activity.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        activity.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        try {
            // Enabling the my-location layer throws SecurityException without location permission;
            // it is caught so the rest of the setup still runs.
            activity.googleMap.setMyLocationEnabled(true);
        } catch (SecurityException ignored) {
        }
        activity.googleMap.getUiSettings().setZoomControlsEnabled(false);
        activity.googleMap.getUiSettings().setMapToolbarEnabled(false);
        activity.googleMap.getUiSettings().setAllGesturesEnabled(true);
        activity.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        activity.googleMap.getUiSettings().setZoomGesturesEnabled(true);

        activity.googleMap.setOnMapLoadedCallback(new MapLoadedListener(this));

        if (activity.googleMap == null) {
            Toast.makeText(activity.getApplicationContext(), "Sorry! unable to create maps",
                    Toast.LENGTH_SHORT).show();
        }
    }

    final MoreTripDetailsActivity activity;
}
