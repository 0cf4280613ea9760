/*
 * Shows the device's last known location on a Google map and refreshes it on a timer. onCreate
 * requests the map asynchronously and reads the refresh interval from the session store. It then
 * posts the refresh runnable at once. The runnable redraws only after the map callback has stored
 * the map, and it always reschedules itself until onDestroy removes it. When the map first
 * finishes loading without a usable fix, the camera is fitted to a fixed box instead.
 */
package com.melrara.driver.activity;

import app.util.ToolbarStyler;
import location.LocationProvider;
import geo.LocationData;
import session.SessionManager;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melrara.driver.byod.R;

public class CurrentLocationActivity extends BaseActivity {
    /**
     * Created on the main thread in onCreate, so every refresh runs on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * Interval in seconds; onCreate replaces it with the saved session value when one is present.
     */
    private int refreshIntervalSeconds = 60;
    private GoogleMap googleMap;
    /**
     * The first run usually comes before the map is ready, so it only reschedules itself; with an
     * interval of 30 the next run is due 30000 ms later.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("HeatmapActivity", "in backendMeterRunnable");
            if (googleMap != null) {
                googleMap.clear();
                showCurrentLocation();
            }
            // Rescheduled even when the map is still null, so the loop keeps polling until
            // onDestroy removes it.
            handler.postDelayed(this, refreshIntervalSeconds * 1000);
        }
    };

    /**
     * The map is requested only while googleMap is null; the async callback below stores it.
     */
    private void initMap() {
        if (googleMap == null) {
            SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.current_location_map);
            supportMapFragment.getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap map) {

                    googleMap = map;
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    // Without location permission this call throws SecurityException, which is
                    // swallowed so the map still works without the my-location layer.
                    try {
                        googleMap.setMyLocationEnabled(true);
                    } catch (SecurityException e) {
                    }
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                    googleMap.getUiSettings().setAllGesturesEnabled(true);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                    googleMap.getUiSettings().setZoomGesturesEnabled(true);
                    // The camera is moved only after the map has loaded, so the bounds-based
                    // camera update runs once the map has a size.
                    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            LocationData locationData = LocationProvider.getLastLocation(CurrentLocationActivity.this);
                            // Only a 0,0 fix counts as no location; negative coordinates are used.
                            if (locationData != null && (locationData.latitude != 0 || locationData.longitude != 0)) {
                                //show current location
                                showCurrentLocation();
                            } else {
                                //move the camera to default bounds
                                LatLngBounds.Builder b = new LatLngBounds.Builder();
                                // The four corners span latitudes 5.943609 to 9.826109 and
                                // longitudes 79.698303 to 81.890533.
                                b.include(new LatLng(5.943609, 79.698303));
                                b.include(new LatLng(5.943609, 81.890533));
                                b.include(new LatLng(9.826109, 79.698303));
                                b.include(new LatLng(9.826109, 81.890533));

                                // Fits the box with 20 pixels of padding on each edge.
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(b.build(), 20);
                                googleMap.moveCamera(cu);
                            }
                        }
                    });
                    // googleMap was just set from the callback argument, so this toast only shows
                    // if the callback delivered null.
                    if (googleMap == null) {
                        Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });
        }
    }

    /**
     * Callers must ensure googleMap is non-null. When the location is null or 0,0, the
     * address and marker are left untouched.
     */
    private void showCurrentLocation() {
        // Clearing first means each refresh leaves at most one marker on the map.
        googleMap.clear();
        LocationData locationData = LocationProvider.getLastLocation(this);
        if (locationData != null) {
            if (locationData.latitude != 0 || locationData.longitude != 0) {
                LatLng latLng = new LatLng(locationData.latitude, locationData.longitude);
                TextView address = (TextView) findViewById(R.id.currentlocation);
                // The address text is looked up again on every refresh, not cached.
                String strAddress = LocationProvider.getAddress(this);
                address.setText(strAddress);
                // Animates to zoom level 18, centred on the fix.
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, 18f);
                googleMap.animateCamera(cu);
                //show current location marker
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.title("Current Position");
                // A hue of 210 degrees on the 0 to 360 wheel; it equals the HUE_AZURE constant.
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(210f));
                googleMap.addMarker(markerOptions);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_location);

        androidx.appcompat.widget.Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);

        toolbar.setTitle(R.string.current_location);
        setSupportActionBar(toolbar);
        ToolbarStyler.apply(this, toolbar, ToolbarStyler.LOCATION_STYLE);
        initMap();
        // An empty stored value means no interval is set, so the default of 60 applies. A value
        // such as "45" gives a 45 second interval, while a non-numeric value makes parseInt throw.
        if(!SessionManager.getString("heatmap_refresh_interval", this).equalsIgnoreCase("")){
            refreshIntervalSeconds = Integer.parseInt(SessionManager.getString("heatmap_refresh_interval", this));
        }else refreshIntervalSeconds = 60;
        // post rather than postDelayed, so the first refresh runs at once.
        handler.post(refreshRunnable);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable ends the self-rescheduling loop once the activity is
        // destroyed.
        handler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }
}
