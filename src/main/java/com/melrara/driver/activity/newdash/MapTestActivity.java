/*
 * Shows a map centred on the device's last known location, or fitted to a fixed rectangle when no
 * location is usable, and paints coloured hexagon heat tiles fetched from a repository over it.
 * onCreate sets up the toolbar and asks the map fragment for its GoogleMap. Once the map has
 * loaded, either the fallback camera path or showCurrentLocation runs, and both end in
 * loadHeatmap. loadHeatmap's callbacks share the progressDialog field and pass the tiles to
 * drawHeatTiles. drawHeatTiles redraws the map from the saved positionMarker plus the tiles, so
 * googleMap and positionMarker are state that the drawing steps read and reset.
 */
package com.melrara.driver.activity.newdash;

import app.util.ToolbarStyler;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.model.HeatTile;

import java.util.ArrayList;

import location.LocationProvider;
import geo.LocationData;
import callback.ApiCallback;
import session.SessionManager;

import app.service.HeatmapRepository;

public class MapTestActivity extends BaseActivity {

    /**
     * Stays null until the map fragment's async callback delivers the map; the drawing methods are
     * reached only through that callback's chain.
     */
    private GoogleMap googleMap;
    private ProgressDialog progressDialog;
    /**
     * Options of the current-position marker, kept so drawHeatTiles can add the marker back after
     * clearing the map; null when no usable location was found.
     */
    private MarkerOptions positionMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_test);

        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setTitle(R.string.current_location);
        setupToolbar(toolbar);
        ToolbarStyler.applyStyle(this, toolbar, ToolbarStyler.STYLE_DEFAULT);

        setupMap();

    }

    private void setupMap() {

        // The map is requested only while none is held, so a repeated setupMap call does not
        // register a second callback.
        if (googleMap == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.current_location_map);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap mGoogleMap) {

                    googleMap = mGoogleMap;
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    // setMyLocationEnabled throws SecurityException when location permission is
                    // not granted. The exception is swallowed so the rest of the setup still runs,
                    // just without the my-location layer.
                    try {
                        googleMap.setMyLocationEnabled(true);
                    } catch (SecurityException e) {
                    }
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setMapToolbarEnabled(false);

                    googleMap.getUiSettings().setAllGesturesEnabled(true);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                    googleMap.getUiSettings().setZoomGesturesEnabled(true);

                    // Camera moves wait for onMapLoaded, because newLatLngBounds given only
                    // padding needs the map to have been laid out and throws IllegalStateException
                    // before that.
                    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            LocationData locationObj = LocationProvider.getLastLocation(MapTestActivity.this);
                            // A location is usable unless latitude and longitude are both
                            // zero; negative coordinates are used. A 0,0 fix falls back
                            // to the bounds view.
                            if (locationObj == null || !(locationObj.latitude != 0 || locationObj.longitude != 0)) {

                                // no usable location: fit the camera to the whole service area
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                // The four corners span latitude 5.943609 to 9.826109 and
                                // longitude 79.698303 to 81.890533. The built bounds are that
                                // rectangle, shown with 20 pixels of padding on each side.
                                builder.include(new LatLng(5.943609, 79.698303));
                                builder.include(new LatLng(5.943609, 81.890533));

                                builder.include(new LatLng(9.826109, 79.698303));
                                builder.include(new LatLng(9.826109, 81.890533));

                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 20);
                                googleMap.moveCamera(cu);
                                // the heat tiles are around a fixed point, so they load all
                                // the same
                                loadHeatmap(1, 7.067409, 79.960399);

                            } else {
                                showCurrentLocation();
                            }
                        }
                    });


                    if (googleMap == null) {
                        Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }


    }

    private void showCurrentLocation() {

        // Clearing first removes any earlier marker and tiles. positionMarker is reset so that a
        // failed location read leaves no stale marker for drawHeatTiles to restore.
        googleMap.clear();
        positionMarker = null;
        LocationData locationObj = LocationProvider.getLastLocation(this);
        // Same 0,0 rule as the fallback above, because the location is read again here.
        if (locationObj != null && (locationObj.latitude != 0 || locationObj.longitude != 0)) {

            LatLng latLng = new LatLng(locationObj.latitude, locationObj.longitude);

            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, 18);
            googleMap.animateCamera(cu);

            MarkerOptions cabMarker = new MarkerOptions();

            cabMarker.position(latLng);
            cabMarker.title("Current Position");
            // defaultMarker takes a hue in degrees from 0 to 360; 210 gives the pin a blue tint.
            cabMarker.icon(BitmapDescriptorFactory.defaultMarker(210));

            googleMap.addMarker(cabMarker);
            positionMarker = cabMarker;
        }


        // The heatmap is requested whether or not a location was found, and for the same fixed
        // point rather than the position just shown.
        loadHeatmap(1, 7.067409, 79.960399);

    }

    private void loadHeatmap(int driverServiceId, double lat, double lon) {
        HeatmapRepository repository = new HeatmapRepository(this);
        repository.fetchHeatmapTiles(new ApiCallback<ArrayList<HeatTile>>() {
            @Override
            public void showProgress() {
                // The dialog is created here, so the other callbacks depend on showProgress
                // running first.
                progressDialog = ProgressDialog.show(MapTestActivity.this, "", "Loading...", true);
            }

            @Override
            public void onSuccess(ArrayList<HeatTile> tiles) {

                progressDialog.dismiss();

                // The wall-clock time of this successful fetch, in milliseconds and as a decimal
                // string, is saved under heatmap_last_updated_timestamp.
                String timestampSession = Long.toString(System.currentTimeMillis());

                Log.i("heatmap_timestamp", "" + timestampSession);
                SessionManager.saveString("heatmap_last_updated_timestamp", timestampSession, MapTestActivity.this);

                Log.i("BOOST VM HERE", "" + tiles.size());
                if (tiles.size() > 0) {
                    // The tiles are copied one by one into a fresh list before drawing, so
                    // drawHeatTiles works on its own list. An empty result leaves the map
                    // unchanged and only shows the no-data message.
                    ArrayList<HeatTile> tileArray = new ArrayList<HeatTile>();
                    for (int i = 0; i < tiles.size(); i++) {
                        tileArray.add(tiles.get(i));
                    }
                    drawHeatTiles(tileArray);
                } else {
                    showToast(MapTestActivity.this.getResources().getString(R.string.new_no_data), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
                showToast(errorMessage, Toast.LENGTH_LONG);
            }

            @Override
            public void onUnauthorized() {
                progressDialog.dismiss();
                MqttManager.disconnect(MapTestActivity.this);
                SessionManager.logout(MapTestActivity.this);
                startActivity(LaunchActivity.createIntent(MapTestActivity.this));
                finish();
            }
        }, driverServiceId, lat, lon);
    }

    private void drawHeatTiles(ArrayList<HeatTile> tiles) {
        // clear removes every marker and polygon, so the saved position marker is added back
        // before the tiles are drawn.
        googleMap.clear();
        if (positionMarker != null) {
            googleMap.addMarker(positionMarker);
        }
        for (int index = 0; index < tiles.size(); index++) {
            HeatTile tile = tiles.get(index);
            // Stroke colour 0 is a fully transparent outline, so tiles show only their fill.
            // Color.parseColor throws IllegalArgumentException for a colour code it cannot parse,
            // which stops drawing of the remaining tiles.
            PolygonOptions tileOverlay = new PolygonOptions().clickable(true).strokeColor(0).fillColor(Color.parseColor(tile.getColorCode()));
            tileOverlay.addAll(tile.getHexagon());
            Polygon overlay = googleMap.addPolygon(tileOverlay);
            overlay.setClickable(true);
            // Each polygon's tag is its index in the list, which ties it back to its HeatTile.
            overlay.setTag(index);
        }
    }
}
