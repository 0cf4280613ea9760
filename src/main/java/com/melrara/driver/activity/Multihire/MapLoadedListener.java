package com.melrara.driver.activity.Multihire;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.melrara.driver.repository.model.MultiDrop;
import com.melrara.driver.utility.maps.Route;

import java.util.List;

import m5.a_2;
import m5.c_2;

import o5.b_2;
import o5.k_2;

/**
 * First draw once the map has loaded. It mirrors showRouteOnMap's redraw path.
 */
class MapLoadedListener implements c_2.g_2 {

    final MapReadyListener mapReadyListener;

    MapLoadedListener(MapReadyListener mapReadyListener) {
        this.mapReadyListener = mapReadyListener;
    }

    @Override
    public void a() {

        if (mapReadyListener.origin != null) {
            k_2 options = new k_2();
            options.T0(mapReadyListener.origin);
            options.B0(b_2.a(120.0F));
            mapReadyListener.activity.googleMap.a(options);

            // Without a destination longitude, the camera update built from the origin and 13.0F
            // is applied instead.
            if (mapReadyListener.destination.longitude != 0 && mapReadyListener.destination.longitude != 0) {
                k_2 destinationOptions = new k_2();
                destinationOptions.T0(mapReadyListener.destination);
                destinationOptions.B0(b_2.a(0.0F));
                mapReadyListener.activity.googleMap.a(destinationOptions);
            } else {
                a_2 cu = m5.b_2.d(mapReadyListener.origin, 13.0F);
                mapReadyListener.activity.googleMap.d(cu);
            }

            // Multi-drop legs run from pickup to the first drop, then from drop to drop. Unreached
            // legs are blue, reached legs grey.
            if (mapReadyListener.activity.tripDetails.getPassengerDropPoints().size() > 1) {

                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                for (int i = 0; i < mapReadyListener.activity.tripDetails.getPassengerDropPoints().size(); i++) {
                    MultiDrop place = mapReadyListener.activity.tripDetails.getPassengerDropPoints().get(i);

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
                    Route.RouteCallback cb = new Route.RouteCallback() {
                        @Override
                        public void onPathReady(List<LatLng> points) {
                            Log.d("Route ", "ok");
                            if (points != null) {
                                points.size();
                            }
                        }
                    };
                    if (!place.isReached()) {
                        route.drawRouteWithAnimator(mapReadyListener.activity.googleMap,
                                mapReadyListener.activity.getApplication(), startingRoute, routeEnd, "en",
                                Color.BLUE);
                        // The origin options object is reused for each drop, so each call adds it
                        // again with a new position and float value.
                        options.T0(routeEnd);
                        options.B0(b_2.a(0.0F));
                        mapReadyListener.activity.googleMap.a(options);
                    } else {
                        route.drawRouteWithCallback(mapReadyListener.activity.googleMap,
                                mapReadyListener.activity.getApplication(), startingRoute, routeEnd, "en",
                                Color.GRAY, cb);
                        options.T0(routeEnd);
                        options.B0(b_2.a(60.0F));
                        mapReadyListener.activity.googleMap.a(options);
                    }
                    boundsBuilder.include(
                            new LatLng(place.getLat(), place.getLng()));
                }

                LatLngBounds bounds = boundsBuilder.build();

                DisplayMetrics metrics = mapReadyListener.activity.getResources().getDisplayMetrics();
                int widthDistance = metrics.widthPixels;
                int heightDistance = metrics.heightPixels;
                // Padding is 20% of screen width, truncated. 720 px gives 144 px. Only drop points
                // are fitted.
                a_2 cu = m5.b_2.c(bounds, (int) (widthDistance * 0.2));
                mapReadyListener.activity.googleMap.l(cu);
            } else {

                Route route = new Route();
                // The single-route camera fit waits for RouteResultListener.
                Route.RouteCallback cb = new RouteResultListener(this);
                route.drawRouteWithCallback(mapReadyListener.activity.googleMap,
                        mapReadyListener.activity.getApplication(), mapReadyListener.origin, mapReadyListener.destination, "en", Color.RED,
                        cb);
            }

        } else {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

            boundsBuilder.include(new LatLng(5.943609, 79.698303));
            boundsBuilder.include(new LatLng(5.943609, 81.890533));
            boundsBuilder.include(new LatLng(9.826109, 79.698303));
            boundsBuilder.include(new LatLng(9.826109, 81.890533));

            LatLngBounds bounds = boundsBuilder.build();

            // Fixed corner bounds with 20 px padding, used when there is no origin.
            a_2 cu = m5.b_2.c(bounds, 20);

            mapReadyListener.activity.googleMap.l(cu);
        }
    }
}
