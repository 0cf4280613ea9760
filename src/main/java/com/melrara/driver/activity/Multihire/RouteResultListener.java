/*
 * Fits the map camera to a route once Route reports its path points, for the single-destination
 * case started by MapLoadedListener. Every path point goes into a bounds box, and the camera jumps
 * to it with padding of 20% of the screen width, e.g. 216 px on a 1080-px-wide screen. A null or
 * empty path leaves the camera where it was. It reaches the activity and its map through the
 * MapLoadedListener's MapReadyListener.
 */
package com.melrara.driver.activity.Multihire;

import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.melrara.driver.utility.maps.Route;

import java.util.List;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;

class RouteResultListener implements Route.RouteCallback {

    final MapLoadedListener mapLoadedListener;

    RouteResultListener(MapLoadedListener mapLoadedListener) {
        this.mapLoadedListener = mapLoadedListener;
    }

    @Override
    public void onPathReady(List<LatLng> points) {
        Log.d("Route ", "ok");
        if (points != null && points.size() > 0) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (int i = 0; i < points.size(); i++) {
                boundsBuilder.include(points.get(i));
            }

            LatLngBounds bounds = boundsBuilder.build();

            DisplayMetrics metrics = mapLoadedListener.mapReadyListener.activity.getResources().getDisplayMetrics();
            int widthDistance = metrics.widthPixels;
            int heightDistance = metrics.heightPixels;
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, (int) (widthDistance * 0.2));
            mapLoadedListener.mapReadyListener.activity.googleMap.moveCamera(cu);
        }
    }
}
