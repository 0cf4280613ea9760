/*
 * Shows demand tiles for the driver's service on a map. onCreate reads the service id from the
 * session, wires the refresh and locate buttons, then calls initMap. Once the map is ready and has
 * loaded, the three cluster managers are built, the camera is placed and loadHeatTiles asks
 * HeatmapRepository for tiles. drawHeatTiles fills each tile polygon with its color and adds a
 * DriverState marker at the tile's center to one of three overlays, chosen by category and peak
 * type. The overlays stay null until the map has loaded, so the refresh button waits for them.
 */
package com.melrara.driver.activity.demand;

import app.util.DriverState;
import app.util.HeatmapClusterRenderer;
import app.util.ToolbarStyler;
import app.util.ZonePeakRenderer;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.service.HeatmapRepository;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.maps.android.clustering.ClusterManager;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.model.HeatTile;

import java.util.ArrayList;

import com.google.android.gms.maps.model.PolygonOptions;

import callback.ApiCallback;

import location.LocationProvider;

import geo.LocationData;

import session.SessionManager;

public class AllDemandActivity extends BaseActivity {

	/**
	 * Set only inside onMapReady and null until then, which is why the locate button checks it
	 * before moving the camera.
	 */
	private GoogleMap googleMap;

	/**
	 * One cluster manager per overlay kind, created in onMapLoaded and refilled by each
	 * drawHeatTiles call. A category 2 tile goes to flatOverlay when its peak type equals
	 * flatPeakType and to percentageOverlay when it equals percentagePeakType; a tile of any other
	 * category goes to otherOverlay.
	 */
	private ClusterManager<DriverState> flatOverlay;
	private ClusterManager<DriverState> percentageOverlay;
	private ClusterManager<DriverState> otherOverlay;


	/**
	 * Parsed from the session in onCreate and sent to the repository on every load.
	 */
	private int driverServiceId;
	/**
	 * Compared with HeatTile.getPeakType() when sorting tiles, and handed to
	 * HeatmapClusterRenderer so each renderer knows which kind of peak it draws.
	 */
	private String percentagePeakType = "MUL";
	private String flatPeakType = "FLA";
	private int zoneTypeOne = 1;
	private int zoneTypeTwo = 2;


	/**
	 * Does nothing once the map exists. Otherwise it requests the map asynchronously, and all
	 * further setup is chained through the ready and loaded callbacks.
	 */
	private void initMap() {
		if (googleMap == null) {

			((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.all_in_one_map))
					.getMapAsync(new OnMapReadyCallback() {

						@Override
						public void onMapReady(GoogleMap loadedMap) {
							googleMap = loadedMap;

							googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
							// setMyLocationEnabled throws SecurityException when location
							// permission is missing. The catch lets the rest of the setup run
							// without the location layer.
							try {
								googleMap.setMyLocationEnabled(true);
							} catch (SecurityException se) {
								// location permission not granted
							}
							googleMap.getUiSettings().setZoomControlsEnabled(false);
							googleMap.getUiSettings().setMapToolbarEnabled(false);
							googleMap.getUiSettings().setAllGesturesEnabled(true);
							googleMap.getUiSettings().setMyLocationButtonEnabled(true);
							googleMap.getUiSettings().setZoomGesturesEnabled(true);

							// Overlays, camera placement and the first tile load wait until the
							// map has finished loading, so nothing touches the cluster managers
							// before they exist.
							googleMap.setOnMapLoadedCallback( new GoogleMap.OnMapLoadedCallback() {
								@Override
								public void onMapLoaded() {

									flatOverlay = new ClusterManager<>(AllDemandActivity.this, googleMap);
									percentageOverlay = new ClusterManager<>(AllDemandActivity.this, googleMap);
									otherOverlay = new ClusterManager<>(AllDemandActivity.this, googleMap);

									// With a known position the camera animates to it at zoom
									// level 13, and an azure marker is added there.
									LocationData lastLocation = LocationProvider.getLastLocation(AllDemandActivity.this);
									// Only a latitude and longitude both at 0 count as no position.
									// That still accepts any point south of the equator or west of
									// longitude 0.
									if (lastLocation != null && (lastLocation.latitude != 0 || lastLocation.longitude != 0)) {
										LatLng myPosition = new LatLng(lastLocation.latitude, lastLocation.longitude);

										CameraUpdate cameraUpdate = CameraUpdateFactory
												.newLatLngZoom(myPosition, 13);

										googleMap.animateCamera(cameraUpdate);

										MarkerOptions markerOptions = new MarkerOptions();
										markerOptions.position(myPosition);
										markerOptions.title("Current Position");
										markerOptions.icon(BitmapDescriptorFactory
												.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));

										googleMap.addMarker(markerOptions);

									} else {
										// no known position: show the whole country
										LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
										// The four corners span a box of latitude 5.943609 to
										// 9.826109 and longitude 79.698303 to 81.890533. The
										// camera is fitted to it with a padding of 20 pixels.
										boundsBuilder.include(new LatLng(5.943609, 79.698303));
										boundsBuilder.include(new LatLng(5.943609, 81.890533));
										boundsBuilder.include(new LatLng(9.826109, 79.698303));
										boundsBuilder.include(new LatLng(9.826109, 81.890533));
										int padding = 20;
										CameraUpdate cameraUpdateLK = CameraUpdateFactory
												.newLatLngBounds(boundsBuilder.build(), padding);
										googleMap.moveCamera(cameraUpdateLK);
									}

									// A map keeps only one camera-idle listener, so this one
									// forwards each idle event to all three managers and each of
									// them reclusters after a pan or zoom.
									googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
										@Override
										public void onCameraIdle() {
											flatOverlay.onCameraIdle();
											percentageOverlay.onCameraIdle();
											otherOverlay.onCameraIdle();
										}
									});

									// Runs an initial cluster pass for each manager before any
									// tiles have arrived.
									flatOverlay.onCameraIdle();
									percentageOverlay.onCameraIdle();
									otherOverlay.onCameraIdle();

									// Each renderer is given the map and its own manager. The flat
									// and percentage renderers also get the peak type they draw.
									flatOverlay.setRenderer(new HeatmapClusterRenderer(AllDemandActivity.this, googleMap, flatOverlay, flatPeakType));
									percentageOverlay.setRenderer(new HeatmapClusterRenderer(AllDemandActivity.this, googleMap, percentageOverlay, percentagePeakType));
									otherOverlay.setRenderer(new ZonePeakRenderer(AllDemandActivity.this, googleMap, otherOverlay));


									// The first load starts only here, after the overlays exist,
									// because drawHeatTiles uses all three of them.
									loadHeatTiles(driverServiceId);
								}
							});


							if (googleMap == null) {
								Toast.makeText(getApplicationContext(),
										"Sorry! unable to create maps", Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
		}
	}

	/**
	 * Shows an indeterminate progress dialog and asks HeatmapRepository for the tiles of this
	 * service. Every callback path dismisses the dialog.
	 */
	private void loadHeatTiles(int driverServiceId) {
		Log.i("BOOST VM", driverServiceId + "");

		final ProgressDialog loading =ProgressDialog.show(this, "", "Loading...", true);
		HeatmapRepository heatmapRepository = new HeatmapRepository(this);
		heatmapRepository.reportHeatmapView( new ApiCallback<ArrayList<HeatTile>>() {
			@Override
			public void onLoading() {
				loading.show();
			}

			@Override
			public void onSuccess(ArrayList<HeatTile> response) {
				loading.dismiss();
				// A non-empty response is copied into a new list and drawn. An empty one shows the
				// nodata string instead.
				if (response.size() > 0) {
					ArrayList<HeatTile> heatTileList = new ArrayList<>();

					for (int j = 0; j < response.size(); j++) {
						heatTileList.add(response.get(j));
					}

					drawHeatTiles(heatTileList);

				}else{
					showToast(getResources().getString(R.string.nodata),1);
				}
			}

			@Override
			public void onComplete() {

				loading.dismiss();
			}

			@Override
			public void onError(String message) {
				loading.dismiss();
				showToast(message,1);
			}

			// Disconnects MQTT, clears the session and opens LaunchActivity. finish() removes this
			// screen from the back stack.
			@Override
			public void onSessionExpired() {
				loading.dismiss();
				MqttManager.disconnect(AllDemandActivity.this);
				SessionManager.clearSession(AllDemandActivity.this);
				startActivity(LaunchActivity.createIntent(AllDemandActivity.this));
				finish();
			}
		},driverServiceId);

	}

	/**
	 * googleMap.clear() removes every polygon and marker, including the current-position marker
	 * from onMapLoaded. The overlays are emptied as well, so a refresh replaces the old tiles
	 * instead of adding to them.
	 */
	private void drawHeatTiles(ArrayList<HeatTile> heatTileList){
		googleMap.clear();
		Log.wtf("HEATMAPNEW","HEAT "+heatTileList.size());

		flatOverlay.clearItems();
		percentageOverlay.clearItems();
		otherOverlay.clearItems();

		for(int i=0;i<heatTileList.size();i++){
			Log.wtf("HEATMAPNEW","Hexagon");
			HeatTile responseHeat = heatTileList.get(i);
			Log.wtf("HEATMAPNEW",""+responseHeat.getCategory());
			Log.wtf("HEATMAPNEW",""+responseHeat.getColorCode());

			// A stroke color of 0 is fully transparent ARGB, so only the fill shows.
			// Color.parseColor throws IllegalArgumentException on a color string it cannot parse.
			PolygonOptions hexagonOptions = new PolygonOptions()
					.clickable(true)
					.strokeColor(0)
					.fillColor(Color.parseColor(responseHeat.getColorCode()));
			Log.wtf("HEATMAPNEW","after");

			Log.wtf("HEATMAPNEW","Hexagon "+responseHeat.getHexagon().size());

			hexagonOptions.addAll(responseHeat.getHexagon());

			// The marker sits at the center of the tile's bounding box. For example, corners at
			// latitudes 1.0 and 3.0 and longitudes 10.0 and 14.0 give a center of (2.0, 12.0).
			LatLng center = boundsCenter(responseHeat.getHexagon());

			// A category 2 tile whose peak type matches neither code still gets its polygon, but
			// no marker.
			if (responseHeat.getCategory() == 2) {
				if (responseHeat.getPeakType().equals(flatPeakType)) {
					Log.i("FLAT", "FLAT");
					flatOverlay.addItem(new DriverState(center.latitude, center.longitude, responseHeat.getPeakAmount(), responseHeat.getPeakType(), responseHeat.getCurrency()));

				} else if (responseHeat.getPeakType().equals(percentagePeakType)) {
					Log.i("FLAT", "PERCENTAGE");
					percentageOverlay.addItem(new DriverState(center.latitude, center.longitude, responseHeat.getPeakAmount(), responseHeat.getPeakType(), responseHeat.getCurrency()));
				}
			} else {
				Log.i("FLAT", "FLAT");
				otherOverlay.addItem(new DriverState(center.latitude, center.longitude, heatTileList.get(i).getPeakAmount(), heatTileList.get(i).getPeakType(), heatTileList.get(i).getCurrency()));
			}

			googleMap.addPolygon(hexagonOptions);
		}
		// After refilling, each manager reclusters and gets a fresh renderer. An empty list shows
		// a toast instead.
		if (heatTileList.size() > 0) {
			flatOverlay.onCameraIdle();
			percentageOverlay.onCameraIdle();
			otherOverlay.onCameraIdle();

			flatOverlay.setRenderer(new HeatmapClusterRenderer(this, googleMap, flatOverlay, flatPeakType));
			percentageOverlay.setRenderer(new HeatmapClusterRenderer(this, googleMap, percentageOverlay, percentagePeakType));
			otherOverlay.setRenderer(new ZonePeakRenderer(this, googleMap, otherOverlay));
		} else {
			showToast("No data",1);
		}

		// When a position is known, the camera returns to the driver at zoom 13 after each draw,
		// using the same position rule as onMapLoaded.
		LocationData lastLocation = LocationProvider.getLastLocation(this);
		if (lastLocation != null && (lastLocation.latitude != 0 || lastLocation.longitude != 0)) {
			LatLng myPosition = new LatLng(lastLocation.latitude, lastLocation.longitude);
			CameraUpdate cameraUpdate = CameraUpdateFactory
					.newLatLngZoom(myPosition, 13);

			googleMap.animateCamera(cameraUpdate);
		}

	}

	/**
	 * Builds bounds from every point and returns their center. LatLngBounds.Builder.build() throws
	 * IllegalStateException when no point was included, so an empty hexagon fails here.
	 */
	private LatLng boundsCenter(ArrayList<LatLng> points){
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		for (int i = 0; i < points.size(); i++) {
			b.include(points.get(i));
		}

		LatLngBounds bounds = b.build();

		return bounds.getCenter();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_demand);

		Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
		toolbar.setTitle(R.string.my_heatmap);
		setupToolbar(toolbar);
		ToolbarStyler.apply(this, toolbar, ToolbarStyler.DEFAULT_STYLE);

		// Integer.parseInt throws NumberFormatException if the stored value is not a number.
		driverServiceId = Integer.parseInt(SessionManager.getSessionValue("driver_service_id",this));

		ImageView btnRefresh = (ImageView) findViewById(R.id.btn_refresh);

		// Ignored until otherOverlay exists, that is, until the map has loaded, because
		// drawHeatTiles needs the overlays.
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (otherOverlay != null) {
					loadHeatTiles(driverServiceId);
				}
			}
		});

		FloatingActionButton fabToCurrentLocation = (FloatingActionButton) findViewById(R.id.fab);

		fabToCurrentLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing while the map is not ready or no position other than (0, 0) is
				// known.
				LocationData lastLocation = LocationProvider.getLastLocation(AllDemandActivity.this);
				if (googleMap != null && lastLocation != null && (lastLocation.latitude != 0 || lastLocation.longitude != 0)) {
					LatLng myPosition = new LatLng(lastLocation.latitude, lastLocation.longitude);

					CameraUpdate cameraUpdate = CameraUpdateFactory
							.newLatLngZoom(myPosition, 13);

					googleMap.animateCamera(cameraUpdate);
				}
			}
		});

		// Runs last, so driverServiceId is already set when onMapLoaded starts the first load.
		initMap();

	}

}
