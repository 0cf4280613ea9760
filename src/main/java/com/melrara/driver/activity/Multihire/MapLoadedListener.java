/*
 * Draws the trip's markers and routes once the map has finished loading. It reads the origin and
 * destination from the MapReadyListener it was built with, and the map and trip from that
 * listener's activity. When an origin is set, it adds the origin marker and then either a
 * destination marker or a zoom on the origin. After that it draws one leg per drop point and fits
 * the camera to the drops, or it asks Route for a single origin-to-destination route and lets
 * RouteResultListener fit the camera to that route. Without an origin it only moves the camera to
 * a fixed rectangle, and it relies on MapReadyListener having stored activity.googleMap before
 * this callback runs.
 */
package com.melrara.driver.activity.Multihire;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.melrara.driver.repository.model.MultiDrop;
import com.melrara.driver.utility.maps.Route;

import java.util.List;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Keeps only the MapReadyListener reference, and everything drawn is read through it when
 * onMapLoaded runs, so it uses whatever trip the activity holds at that moment.
 */
class MapLoadedListener implements GoogleMap.OnMapLoadedCallback {

    final MapReadyListener mapReadyListener;

    MapLoadedListener(MapReadyListener mapReadyListener) {
        this.mapReadyListener = mapReadyListener;
    }

    @Override
    public void onMapLoaded() {

        // A null origin skips all markers and routes and goes straight to the fixed-bounds camera
        // move in the else branch.
        if (mapReadyListener.origin != null) {
            MarkerOptions options = new MarkerOptions();
            options.position(mapReadyListener.origin);
            // Hue 120 gives the green default marker; destinations use hue 0 (red) and reached
            // drop points hue 60 (yellow).
            options.icon(BitmapDescriptorFactory.defaultMarker(120.0F));
            mapReadyListener.activity.googleMap.addMarker(options);

            // A destination with longitude 0 gets no marker; the camera instead animates to zoom
            // level 13 on the origin, and the multi-drop or route-fit step below can still move it
            // again.
            if (mapReadyListener.destination.longitude != 0 && mapReadyListener.destination.longitude != 0) {
                MarkerOptions destinationOptions = new MarkerOptions();
                destinationOptions.position(mapReadyListener.destination);
                destinationOptions.icon(BitmapDescriptorFactory.defaultMarker(0.0F));
                mapReadyListener.activity.googleMap.addMarker(destinationOptions);
            } else {
                CameraUpdate cu = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(mapReadyListener.origin, 13.0F);
                mapReadyListener.activity.googleMap.animateCamera(cu);
            }

            // With more than one drop point each leg is drawn separately and the camera fits the
            // drops; with zero or one drop point the single route from origin to destination is
            // requested instead.
            if (mapReadyListener.activity.tripDetails.getPassengerDropPoints().size() > 1) {

                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                for (int i = 0; i < mapReadyListener.activity.tripDetails.getPassengerDropPoints().size(); i++) {
                    MultiDrop place = mapReadyListener.activity.tripDetails.getPassengerDropPoints().get(i);

                    // Leg i starts at the pickup for the first drop and at drop i-1 for every
                    // later one, so drops A, B, C give the legs pickup→A, A→B and B→C.
                    LatLng startingRoute = new LatLng(mapReadyListener.activity.tripDetails.getPickupLat(),
                            mapReadyListener.activity.tripDetails.getPickupLng());
                    if (i > 0) {
                        startingRoute = new LatLng(
                                mapReadyListener.activity.tripDetails.getPassengerDropPoints().get(i - 1).getLat(),
                                mapReadyListener.activity.tripDetails.getPassengerDropPoints().get(i - 1).getLng());
                    }

                    LatLng routeEnd = new LatLng(mapReadyListener.activity.tripDetails.getPassengerDropPoints().get(i).getLat(),
                            mapReadyListener.activity.tripDetails.getPassengerDropPoints().get(i).getLng());

                    Route route = new Route();
                    // This callback only logs, because the camera is fitted to the drop points
                    // after the loop rather than to each leg's path.
                    Route.RouteCallback cb = new Route.RouteCallback() {
                        @Override
                        public void onPathReady(List<LatLng> points) {
                            Log.d("Route ", "ok");
                            if (points != null) {
                                points.size();
                            }
                        }
                    };
                    // Drops not yet reached get an animated blue leg and a red marker; reached
                    // drops get a gray leg drawn through the callback and a yellow marker.
                    if (!place.isReached()) {
                        route.drawRouteWithAnimator(mapReadyListener.activity.googleMap,
                                mapReadyListener.activity.getApplication(), startingRoute, routeEnd, "en",
                                Color.BLUE);
                        // The origin's MarkerOptions object is reused for each drop marker,
                        // repositioned and recolored just before each addMarker call.
                        options.position(routeEnd);
                        options.icon(BitmapDescriptorFactory.defaultMarker(0.0F));
                        mapReadyListener.activity.googleMap.addMarker(options);
                    } else {
                        route.drawRouteWithCallback(mapReadyListener.activity.googleMap,
                                mapReadyListener.activity.getApplication(), startingRoute, routeEnd, "en",
                                Color.GRAY, cb);
                        options.position(routeEnd);
                        options.icon(BitmapDescriptorFactory.defaultMarker(60.0F));
                        mapReadyListener.activity.googleMap.addMarker(options);
                    }
                    // Only drop points go into the bounds; the pickup and origin are not included,
                    // so the fitted view may leave them outside the screen.
                    boundsBuilder.include(
                            new LatLng(place.getLat(), place.getLng()));
                }

                LatLngBounds bounds = boundsBuilder.build();

                DisplayMetrics metrics = mapReadyListener.activity.getResources().getDisplayMetrics();
                int widthDistance = metrics.widthPixels;
                int heightDistance = metrics.heightPixels;
                // Padding is 20% of the screen width in pixels, e.g. 216 px on a 1080-px-wide
                // display.
                CameraUpdate cu = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds, (int) (widthDistance * 0.2));
                mapReadyListener.activity.googleMap.moveCamera(cu);
            } else {

                Route route = new Route();
                // RouteResultListener fits the camera to the returned path points once Route
                // delivers them, using the same 20%-of-width padding.
                Route.RouteCallback cb = new RouteResultListener(this);
                route.drawRouteWithCallback(mapReadyListener.activity.googleMap,
                        mapReadyListener.activity.getApplication(), mapReadyListener.origin, mapReadyListener.destination, "en", Color.RED,
                        cb);
            }

        } else {
            // Without an origin the camera is framed on a fixed rectangle given by its four
            // corners, with 20 px padding.
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

            boundsBuilder.include(new LatLng(5.943609, 79.698303));
            boundsBuilder.include(new LatLng(5.943609, 81.890533));
            boundsBuilder.include(new LatLng(9.826109, 79.698303));
            boundsBuilder.include(new LatLng(9.826109, 81.890533));

            LatLngBounds bounds = boundsBuilder.build();

            CameraUpdate cu = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds, 20);

            mapReadyListener.activity.googleMap.moveCamera(cu);
        }
    }
}
