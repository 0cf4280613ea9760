/*
 * Shows a map of coloured hexagonal heat tiles fetched for the driver's service and refreshes them
 * on a timer. onCreate builds the toolbar, starts initMap and reads the refresh interval from the
 * session. Once the map is ready and loaded, two cluster layers are created, the camera is placed
 * and refreshTask is posted. Each refresh calls loadHeatTiles, whose success callback passes the
 * tile list to showHeatTiles; that method redraws the polygons and sorts tile centres into the
 * flat or percentage layer by peak type. The map field and both layers are shared state that
 * showHeatTiles checks before drawing, and onDestroy removes the pending refresh.
 */
package com.melrara.driver.activity;

import app.util.DriverState;
import app.util.HeatmapClusterRenderer;
import app.util.ToolbarStyler;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.model.HeatTile;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import callback.ApiCallback;

import location.LocationProvider;

import geo.LocationData;

import session.SessionManager;

import app.service.HeatmapRepository;

public class HeatmapActivity extends BaseActivity {

    /**
     * Set only in onMapReady, so it stays null until the asynchronous map callback runs;
     * showHeatTiles returns early until then.
     */
    private GoogleMap map;
    /**
     * Two cluster layers on the same map: one holds tiles whose peak type equals flatType, the
     * other those equal to percentageType. Both are created in onMapLoaded, so they are null until
     * the map has finished loading.
     */
    private com.google.maps.android.clustering.ClusterManager<DriverState> flatHeatLayer, percentageHeatLayer;
    /**
     * Handler bound to the thread that creates the activity; it posts refreshTask again and again.
     */
    private final android.os.Handler refreshHandler = new Handler();
    /**
     * Seconds between refreshes. onCreate replaces this 300 with the session value, or with 60
     * when that value is empty.
     */
    private int refreshIntervalSeconds = 300;
    /**
     * Peak-type codes compared with HeatTile.getPeakType, and each is also passed to its layer's
     * HeatmapClusterRenderer. A tile with any other type is drawn as a polygon but added to
     * neither layer.
     */
    private String percentageType = "MUL", flatType = "FLA";
    private List<Marker> hexagons = new ArrayList<>();

    /**
     * Does nothing once map is set. All further setup happens in the ready callback and then the
     * loaded callback, in that order.
     */
    private void initMap() {
        if (map == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map_heatmap);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    // Showing the device location needs a location permission. If it is not
                    // granted, the SecurityException is swallowed and the map shows no location
                    // dot.
                    try {
                        map.setMyLocationEnabled(true);
                    } catch (SecurityException unused) {
                    }
                    map.getUiSettings().setZoomControlsEnabled(false);
                    map.getUiSettings().setMapToolbarEnabled(false);
                    map.getUiSettings().setAllGesturesEnabled(true);
                    map.getUiSettings().setMyLocationButtonEnabled(true);
                    map.getUiSettings().setZoomGesturesEnabled(true);
                    map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            // The cluster managers need a loaded map, so they are built here
                            // rather than in onCreate. A tile result that arrives earlier, for
                            // example from the refresh button, is dropped by showHeatTiles.
                            flatHeatLayer = new com.google.maps.android.clustering.ClusterManager<>(HeatmapActivity.this, map);
                            percentageHeatLayer = new com.google.maps.android.clustering.ClusterManager<>(HeatmapActivity.this, map);

                            LocationData location = LocationProvider.getLastLocation(HeatmapActivity.this);

                            // The last location is used unless both coordinates are zero.
                            // A 0,0 or missing location falls back to the fixed box below.
                            if (location != null && (location.latitude != 0 || location.longitude != 0)) {
                                LatLng latLng = new LatLng(location.latitude, location.longitude);
                                // Camera animates to zoom 13 centred on the last location, and a
                                // default marker with hue 210 is placed there.
                                com.google.android.gms.maps.CameraUpdate yourLocation = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 13);
                                map.animateCamera(yourLocation);
                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(latLng);
                                markerOptions.title("Current Position");
                                markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(210));
                                map.addMarker(markerOptions);
                            } else {
                                // Fixed four-corner box framed with 20 px padding; moveCamera
                                // jumps there without animation.
                                LatLngBounds.Builder defaultBounds = new LatLngBounds.Builder();
                                defaultBounds.include(new LatLng(5.943609, 79.698303));
                                defaultBounds.include(new LatLng(5.943609, 81.890533));
                                defaultBounds.include(new LatLng(9.826109, 79.698303));
                                defaultBounds.include(new LatLng(9.826109, 81.890533));
                                com.google.android.gms.maps.CameraUpdate yourLocation = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(defaultBounds.build(), 20);
                                map.moveCamera(yourLocation);
                            }
                            // Both layers must re-cluster when the camera stops, so this single
                            // idle listener forwards the event to each of them.
                            map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                                @Override
                                public void onCameraIdle() {
                                    flatHeatLayer.onCameraIdle();
                                    percentageHeatLayer.onCameraIdle();
                                }
                            });

                            // Initial cluster pass for the current camera position, since no idle
                            // event has fired yet.
                            flatHeatLayer.onCameraIdle();
                            percentageHeatLayer.onCameraIdle();

                            // Each renderer gets its layer's peak-type code along with the map and
                            // the layer.
                            flatHeatLayer.setRenderer(new HeatmapClusterRenderer(HeatmapActivity.this, map, flatHeatLayer, flatType));
                            percentageHeatLayer.setRenderer(new HeatmapClusterRenderer(HeatmapActivity.this, map, percentageHeatLayer, percentageType));

                            // Starts the periodic refresh; the first loadHeatTiles runs when the
                            // handler processes this post.
                            refreshHandler.post(refreshTask);
                        }
                    });

                    if (map == null) {
                        Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    /**
     * Loads tiles and then reschedules itself, so refreshes continue until onDestroy removes the
     * callback. The delay is seconds times 1000; 60 gives 60000 ms. A manual refresh does not
     * reset this timer.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            Log.d("HeatmapActivity","heatmap");
            loadHeatTiles();
           refreshHandler.postDelayed(this, refreshIntervalSeconds * 1000);
        }
    };

    /**
     * Shows a blocking Loading dialog, then asks HeatmapRepository for tiles of the service id
     * stored in the session. Each callback dismisses the dialog. Integer.parseInt throws
     * NumberFormatException if the stored id is not a whole number.
     */
    private void loadHeatTiles() {
        final ProgressDialog ringProgressDialog = ProgressDialog.show(HeatmapActivity.this, "", "Loading...", true);

        HeatmapRepository heatmapRepository = new HeatmapRepository(this);
        heatmapRepository.reportHeatmapView(new ApiCallback<ArrayList<HeatTile>>() {
            @Override
            public void onStart() {
                ringProgressDialog.show();
            }

            @Override
            public void onSuccess(ArrayList<HeatTile> response) {
                ringProgressDialog.dismiss();
                showHeatTiles(response);
            }

            @Override
            public void onComplete() {
                ringProgressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                ringProgressDialog.dismiss();
                showToast(message, Toast.LENGTH_LONG);
            }

            // An expired session disconnects MQTT and clears the stored session before opening
            // LaunchActivity. finish then removes this screen so back does not return to it.
            @Override
            public void onSessionExpired() {
                ringProgressDialog.dismiss();
                MqttManager.disconnect(HeatmapActivity.this);
                SessionManager.clearSession(HeatmapActivity.this);
                startActivity(LaunchActivity.createIntent(HeatmapActivity.this));
                finish();
            }
        }, Integer.parseInt(SessionManager.getString("driver_service_id", this)));
    }

    /**
     * Redraws from scratch. map.clear removes every polygon and marker, including the
     * current-position marker from onMapLoaded, and both layers are emptied before the new tiles
     * are added.
     */
    private void showHeatTiles(ArrayList<HeatTile> hexTiles) {
        if (map == null || flatHeatLayer == null || percentageHeatLayer == null) {
            return;
        }
        map.clear();
        hexagons = new ArrayList<>();

        flatHeatLayer.clearItems();
        percentageHeatLayer.clearItems();

        for (int i = 0; i < hexTiles.size(); i++){
            // The fill comes from the tile's colour string through Color.parseColor, which throws
            // IllegalArgumentException for a format it does not recognise. Stroke colour 0 draws
            // no visible outline.
            PolygonOptions rectOptions = new PolygonOptions()
                    .clickable(true)
                    .strokeColor(0)
                    .fillColor(Color.parseColor(hexTiles.get(i).getColorCode()));

            rectOptions.addAll(hexTiles.get(i).getHexagon());
            // The cluster item sits at the centre of the tile's bounding box, not at the polygon
            // centroid.
            LatLng center = computeCenter(hexTiles.get(i).getHexagon());

            // Peak type picks the layer: "FLA" goes to flatHeatLayer, "MUL" goes to
            // percentageHeatLayer and anything else goes to neither. A null peak type would throw
            // here.
            if (hexTiles.get(i).getPeakType().equals(flatType)){
                Log.i("FLAT","FLAT");
                flatHeatLayer.addItem(new DriverState(center.latitude, center.longitude, hexTiles.get(i).getPeakAmount(), hexTiles.get(i).getPeakType(), hexTiles.get(i).getCurrency()));
            }else if (hexTiles.get(i).getPeakType().equals(percentageType)){
                Log.i("FLAT","PERCENTAGE");
                percentageHeatLayer.addItem(new DriverState(center.latitude, center.longitude, hexTiles.get(i).getPeakAmount(), hexTiles.get(i).getPeakType(), hexTiles.get(i).getCurrency()));
            }
            map.addPolygon(rectOptions);
        }

        // Re-clusters and sets fresh renderers only when tiles arrived. With an empty list the map
        // stays cleared and both layers stay empty.
        if (hexTiles.size()>0){
            flatHeatLayer.onCameraIdle();
            percentageHeatLayer.onCameraIdle();
            flatHeatLayer.setRenderer(new HeatmapClusterRenderer(HeatmapActivity.this, map, flatHeatLayer, flatType));
            percentageHeatLayer.setRenderer(new HeatmapClusterRenderer(HeatmapActivity.this, map, percentageHeatLayer, percentageType));
        }
    }

    /**
     * Builds the smallest bounds covering every vertex and returns their centre. Vertices at
     * latitudes 1 and 3 and longitudes 10 and 14 give (2, 12). An empty list makes build throw
     * IllegalStateException.
     */
    private LatLng computeCenter(ArrayList<LatLng> positionsList) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (int i = 0; i < positionsList.size(); i++){
            builder.include(positionsList.get(i));
        }
        LatLngBounds bounds = builder.build();

        return bounds.getCenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heatmap);
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setTitle(R.string.my_heatmap);
        setSupportActionBar(toolbar);
        ToolbarStyler.applyStyle(this, toolbar, ToolbarStyler.HEATMAP);
        ImageView btnRefresh = toolbar.findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadHeatTiles();
            }
        });


        initMap();
        // The stored heatmap_refresh_interval is read as seconds, and an empty value falls back to
        // 60. A non-numeric value throws NumberFormatException.
        if (!SessionManager.getString("heatmap_refresh_interval", this).equalsIgnoreCase("")) {
            this.refreshIntervalSeconds = Integer.parseInt(SessionManager.getString("heatmap_refresh_interval", this));
        } else {
            this.refreshIntervalSeconds = 60;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the handler would keep running refreshTask after the activity is
        // destroyed.
        refreshHandler.removeCallbacks(refreshTask);
    }
}
